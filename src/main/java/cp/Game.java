/*
 * Holds one board of a round and keeps it in step with the tournamentgames table and with the
 * players' own game lists. A Game starts empty. It is then filled either by load from a result row
 * or through the setters, and save stamps the round and board numbers that update later uses as
 * the row key. addToPlayers and removeFromPlayers link the board into the games vector of each
 * player present, which Player.getScore and getRatingChange walk. Its Result reaches back through
 * games to the tournament for point values, and checkResult limits what a board with an empty side
 * may hold.
 */
package cp;

import cp.db.DB;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * One board of a round: white and black (null = no player) with their lot numbers, and the
 * result. A board with only one player is a bye for that player.
 */
public class Game {
    /**
     * The owning collection; getPairingScore, setValues and the Result all reach the tournament
     * through it, so it must be set before any of them run.
     */
    private Games games;
    private Player whitePlayer;
    private Player blackPlayer;
    /**
     * Stored per board in the whitelotnr and blacklotnr columns, separately from Player.getLotNr.
     */
    private int whiteLotNr;
    private int blackLotNr;
    /**
     * Set only by save or load; with the tournament index and boardNr it forms the WHERE key of
     * update, so a board neither saved nor loaded keeps 0 here and update uses that.
     */
    private int roundNr;
    private int boardNr;
    /**
     * Built with a back reference to this board, so setResultType and addScores can call
     * checkResult and reach the tournament's point values.
     */
    private Result result = new Result(this);

    /**
     * An empty board.
     */
    public Game(Games games) {
        this.games = games;
    }

    public Games getGames() {
        return games;
    }

    public void setGames(Games games) {
        this.games = games;
    }

    public Player getWhitePlayer() {
        return whitePlayer;
    }

    public void setWhitePlayer(Player whitePlayer) {
        this.whitePlayer = whitePlayer;
    }

    public Player getBlackPlayer() {
        return blackPlayer;
    }

    public void setBlackPlayer(Player blackPlayer) {
        this.blackPlayer = blackPlayer;
    }

    public int getWhiteLotNr() {
        return whiteLotNr;
    }

    public void setWhiteLotNr(int whiteLotNr) {
        this.whiteLotNr = whiteLotNr;
    }

    public int getBlackLotNr() {
        return blackLotNr;
    }

    public void setBlackLotNr(int blackLotNr) {
        this.blackLotNr = blackLotNr;
    }

    public int getRoundNr() {
        return roundNr;
    }

    public int getBoardNr() {
        return boardNr;
    }

    public Result getResult() {
        return result;
    }

    public boolean hasResult() {
        return result.isFinished();
    }

    public boolean plays(Player player) {
        // Compares by identity, so a null player matches an empty side: plays(null) is true on a
        // bye board.
        return whitePlayer == player || blackPlayer == player;
    }

    public boolean wonOnWO(Player player) {
        return (player == whitePlayer && result.getResultType() == Result.ResultType.WHITE_WIN_WO)
                || (player == blackPlayer && result.getResultType() == Result.ResultType.BLACK_WIN_WO);
    }

    /**
     * Null for a bye, or when the player is not on this board.
     */
    public Player getOpponent(Player player) {
        // With a null player and one empty side this returns the occupied side, and with both
        // sides empty it returns null.
        if (player == whitePlayer)
            return blackPlayer;
        else if (player == blackPlayer)
            return whitePlayer;
        return null;
    }

    /**
     * The player's points from this game, 0 for a game after roundNr. With the tournament's
     * compensateWeakPlayerPP a bye or a walkover win counts half the game's points.
     */
    public double getPairingScore(Player player, int roundNr) {
        // Games of later rounds are excluded so a score can be taken as of an earlier round; a
        // player not on this board also gets 0.
        if (this.roundNr > roundNr || !plays(player))
            return 0;
        Tournament tournament = games.getTournament();
        // Example: with 3 points per game and compensation on, a bye or walkover win gives 3 / 2.0
        // = 1.5, whatever score is stored; the 2.0 keeps the half point for odd totals.
        if (tournament.isCompensateWeakPlayerPP() && (getOpponent(player) == null || wonOnWO(player)))
            return tournament.getPointsPerGame() / 2.0;
        // Otherwise the player's side of the stored result is used, as set by setResultType or
        // addScores.
        return player == whitePlayer ? result.getWhiteScore() : result.getBlackScore();
    }

    /**
     * A board that lacks a player takes no result but its bye (a walkover win for the one
     * player), or none. A null type stands for scores typed in.
     */
    void checkResult(Result.ResultType type) throws ChessPairerException {
        // Boards with both players accept any type; only boards with an empty side are restricted.
        if (whitePlayer != null && blackPlayer != null)
            return;
        // The one allowed finished type: white alone may take WHITE_WIN_WO, black alone
        // BLACK_WIN_WO, and an empty board only NO_RESULT.
        Result.ResultType bye = whitePlayer != null ? Result.ResultType.WHITE_WIN_WO
                : blackPlayer != null ? Result.ResultType.BLACK_WIN_WO : Result.ResultType.NO_RESULT;
        // A null type is never NO_RESULT and never equals bye, so typing scores on a board with an
        // empty side is always refused.
        if (type != Result.ResultType.NO_RESULT && type != bye)
            throw new ChessPairerException("Ett bord utan två spelare kan inte få något annat resultat än frirond.");
    }

    /**
     * Vector.add does not check for duplicates, so calling this twice lists the board twice; call
     * removeFromPlayers before changing a side, or the old player keeps this board.
     */
    public void addToPlayers() {
        if (whitePlayer != null)
            whitePlayer.getGames().add(this);
        if (blackPlayer != null)
            blackPlayer.getGames().add(this);
    }

    public void removeFromPlayers() {
        // Game does not override equals, so Vector.remove takes out this exact board, one
        // occurrence only.
        if (whitePlayer != null)
            whitePlayer.getGames().remove(this);
        if (blackPlayer != null)
            blackPlayer.getGames().remove(this);
    }

    /**
     * Inserts the row; Round or Games commit.
     */
    public void save(int roundNr, int boardNr) throws SQLException {
        // Stamped before setValues, so the inserted row and later update calls share the same key.
        this.roundNr = roundNr;
        this.boardNr = boardNr;
        // A failed insert propagates without rollback, leaving the transaction to the caller.
        Connection conn = DB.getConnection();
        PreparedStatement s = conn.prepareStatement("INSERT INTO tournamentgames (whiteplayer, blackplayer, whitelotnr, blacklotnr, resulttype, whitescore, blackscore, tournament, round, boardnr) VALUES (?,?,?,?,?,?,?,?,?,?)");
        setValues(s);
        s.executeUpdate();
        s.close();
    }

    /**
     * Writes players, lot numbers and result, and commits.
     */
    public void update() throws SQLException, ChessPairerException {
        // Checked before any database work, so a board with an empty side and a disallowed type is
        // refused without touching the row.
        checkResult(result.getResultType());
        Connection conn = DB.getConnection();
        PreparedStatement s = conn.prepareStatement("UPDATE tournamentgames SET whiteplayer=?, blackplayer=?, whitelotnr=?, blacklotnr=?, resulttype=?, whitescore=?, blackscore=? WHERE tournament=? AND round=? AND boardnr=?");
        setValues(s);
        try {
            int rows = s.executeUpdate();
            // Exactly one row must match the tournament, round and board key; zero or several rows
            // roll back and rethrow.
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
        } catch (SQLException e) {
            // Rolled back before rethrowing so the failed change does not stay pending on the
            // connection.
            conn.rollback();
            throw e;
        }
        s.close();
    }

    /**
     * Parameter order fits both the INSERT column list and the UPDATE SET list followed by its
     * WHERE key, which lets save and update share it.
     */
    private void setValues(PreparedStatement s) throws SQLException {
        setPlayer(s, 1, whitePlayer);
        setPlayer(s, 2, blackPlayer);
        s.setInt(3, whiteLotNr);
        s.setInt(4, blackLotNr);
        // Stored by enum name and read back with valueOf in load, so renaming a ResultType
        // constant makes existing rows unreadable.
        s.setString(5, result.getResultType().name());
        s.setDouble(6, result.getWhiteScore());
        s.setDouble(7, result.getBlackScore());
        s.setInt(8, games.getTournament().getIndex());
        s.setInt(9, roundNr);
        s.setInt(10, boardNr);
    }

    /**
     * An empty side becomes SQL NULL, which findPlayer reads back as null through wasNull.
     */
    private static void setPlayer(PreparedStatement s, int column, Player player) throws SQLException {
        if (player != null)
            s.setInt(column, player.getIndex());
        else
            s.setNull(column, Types.INTEGER);
    }

    /**
     * Reads the row the cursor is on; the players are looked up by index among players.
     */
    void load(ResultSet rs, Players players) throws SQLException, ChessPairerException {
        // The key is read first; findPlayer's error message also reads the round column.
        roundNr = rs.getInt("round");
        boardNr = rs.getInt("boardnr");
        whitePlayer = findPlayer(rs, "whiteplayer", players);
        blackPlayer = findPlayer(rs, "blackplayer", players);
        whiteLotNr = rs.getInt("whitelotnr");
        blackLotNr = rs.getInt("blacklotnr");
        // Result.load sets type and scores without calling checkResult, so stored rows are
        // restored without validation.
        result.load(Result.ResultType.valueOf(rs.getString("resulttype")), rs.getDouble("whitescore"), rs.getDouble("blackscore"));
    }

    private static Player findPlayer(ResultSet rs, String column, Players players) throws SQLException, ChessPairerException {
        int index = rs.getInt(column);
        // getInt gives 0 for a NULL column, so wasNull is what tells an empty side from an index
        // of 0.
        if (rs.wasNull())
            return null;
        // A linear search by index; cost grows with the number of players.
        for (Player player : players) {
            if (player.getIndex() == index)
                return player;
        }
        // An index with no matching player stops the whole load, rather than leaving a side empty
        // that would read as a bye.
        throw new ChessPairerException("Okänd spelare med index " + index + " i rond " + rs.getInt("round"));
    }

    /**
     * One PGN header block for the board, as LiveChess imports it.
     */
    public void exportToLiveChess(FileWriter writer, int roundNr, int boardNr) throws IOException {
        // The event name comes from the tournament's toString.
        writer.write(String.format("[Event \"%s\"]\n", games.getTournament()));
        // Uses the parameters, not the stored fields; example: round 3, board 7 gives [Round
        // "3.7"].
        writer.write(String.format("[Round \"%d.%d\"]\n", roundNr, boardNr));
        // An empty side is written as an empty name; otherwise Player.toString, so name order
        // follows the settings.
        writer.write(String.format("[White \"%s\"]\n", whitePlayer != null ? whitePlayer : ""));
        writer.write(String.format("[Black \"%s\"]\n", blackPlayer != null ? blackPlayer : ""));
        // The PGN result "*" marks the game as unfinished, both in the header and as the only
        // movetext.
        writer.write("[Result \"*\"]\n\n*\n\n");
    }
}
