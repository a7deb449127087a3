/*
 * Represents one numbered round of a tournament and its games. save replaces every stored game row
 * for this tournament and round with the current list. delete removes those rows and empties the
 * list, and load rebuilds the list from the database for a given round number. append adds one
 * game at the next board and saves only that game. The remaining methods look up a player's lot
 * number, collect the paired players or export each game with its board number.
 */
package cp;

import cp.db.DB;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Round {

    private Games games;
    /**
     * Stays 0 with the first constructor until setRoundNr or load sets it, and selects the rows
     * that save and delete touch.
     */
    private int roundNr = 0;
    private Tournament tournament;

    public Round(Tournament tournament) {
        this.tournament = tournament;
        games = new Games(tournament);
    }

    public Round(Tournament tournament, int roundNr, Games games) {
        this.tournament = tournament;
        this.roundNr = roundNr;
        this.games = games;
        // Re-links the passed list and each of its games to this tournament.
        games.setTournament(tournament);
    }

    boolean isEmpty() {
        return games.size() == 0;
    }

    boolean hasAllResults() {
        return games.hasAllResults();
    }

    public void setGames(Games games) {
        this.games = games;
    }

    public Games getGames() {
        return games;
    }

    public void setRoundNr(int roundNr) {
        this.roundNr = roundNr;
    }

    public int getRoundNr() {
        return roundNr;
    }

    public void save() throws SQLException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "DELETE from tournamentgames"
                + " WHERE tournament = " + tournament.getIndex()
                + " AND round = " + roundNr;

        try {
            // Deleting first and then rewriting every game keeps the stored rows equal to the
            // list, including games that were removed or reordered.
            s.execute(sql);
            games.save(roundNr);
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    public void delete() throws SQLException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "DELETE from tournamentgames"
                + " WHERE tournament = " + tournament.getIndex()
                + " AND round = " + roundNr;
        try {
            s.execute(sql);
            conn.commit();
            // Replaced only after the commit, so a failed delete keeps the in-memory games.
            games = new Games(tournament);
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    public void load(int roundNr, Players players) throws SQLException, ChessPairerException {
        this.roundNr = roundNr;
        this.games = new Games(tournament);
        games.load(roundNr, players);
    }

    @Override
    public String toString() {
        return String.format("Rond %d", roundNr);
    }

    public void append(Game game) throws SQLException {
        games.add(game);
        // The board number is the new list size, so a game appended to a round of two games is
        // saved as board 3.
        game.save(roundNr, games.size());
    }

    int getLotNr(Player player) throws ChessPairerException {
        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            Player gamePlayer = game.getWhitePlayer();
            if (gamePlayer != null) {
                // Compares database indices rather than instances, so a different Player object
                // for the same player still matches; the white side is checked before the black
                // side.
                if (gamePlayer.getIndex() == player.getIndex()) {
                    return game.getWhiteLotNr();
                }
            }
            gamePlayer = game.getBlackPlayer();
            if (gamePlayer != null) {
                if (gamePlayer.getIndex() == player.getIndex()) {
                    return game.getBlackLotNr();
                }
            }
        }
        throw new ChessPairerException("Spelare ej funnen i rond");
    }

    public Tournament getTournament() {
        return tournament;
    }

    public Players getPairedPlayers() {
        Players players = new Players(tournament.getSettings());
        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            Player white = game.getWhitePlayer();
            Player black = game.getBlackPlayer();
            // Sides without a player are skipped, so the result may hold fewer players than twice
            // the number of games.
            if (white != null) {
                players.add(white);
            }
            if (black != null) {
                players.add(black);
            }
        }
        return players;
    }

    public void exportToLiveChess(FileWriter fileWriter) throws IOException {
        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            game.exportToLiveChess(fileWriter, roundNr, i + 1);
        }
    }
}
