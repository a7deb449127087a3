/*
 * Holds the games of one round of a tournament in board order, where a game's position plus one is
 * its board number. load appends the games stored for a round, ordered by board number, and save
 * writes each game with its round and board number. delete removes one game and rewrites the
 * round's remaining rows. The other methods pass add-to-players and remove-from-players calls on
 * to every game, or find the game a given player sits in.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Games extends Vector<Game> {

    private Tournament tournament;

    public Games(Tournament tournament) {
        this.tournament = tournament;
    }

    boolean hasAllResults() {
        for (int i = 0; i < size(); i++) {
            Game game = get(i);
            if (!game.hasResult()) {
                return false;
            }
        }
        return true;
    }

    void save(int roundNr) throws SQLException {
        for (int i = 0; i < size(); i++) {
            Game game = get(i);
            game.save(roundNr, i + 1);
        }
    }

    void load(int roundNr, Players players) throws SQLException, ChessPairerException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        // Appends to whatever the list already holds; Round.load passes a freshly created list.
        String sql = "select * from tournamentgames WHERE tournament = " + tournament.getIndex() + " AND round = " + roundNr + " ORDER BY boardnr";
        ResultSet rs = s.executeQuery(sql);
        while (rs.next()) {
            Game game = new Game(this);
            game.load(rs, players);

            this.add(game);
        }
        s.close();
    }

    public Tournament getTournament() {
        return tournament;
    }

    public void delete(Round round, Game game) throws SQLException {
        this.remove(game);
        game.removeFromPlayers();
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        // All rows of the round are deleted and the remaining games are saved again, so board
        // numbers close up: removing board 2 of 4 leaves boards 1 to 3.
        String sql = "DELETE from tournamentgames"
                + " WHERE tournament = " + tournament.getIndex()
                + " AND round = " + round.getRoundNr();

        try {
            s.execute(sql);
            save(round.getRoundNr());
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    void setTournament(Tournament tournament) {
        this.tournament = tournament;
        for (int i = 0; i < size(); i++) {
            Game game = get(i);
            // Points each game back at this list after the tournament reference changes.
            game.setGames(this);
        }
    }

    public void addToPlayers() {
        for (int i = 0; i < size(); i++) {
            Game game = get(i);
            game.addToPlayers();
        }
    }

    void removeFromPlayers() {
        for (int i = 0; i < size(); i++) {
            Game game = get(i);
            game.removeFromPlayers();
        }
    }

    public boolean hasPlayer(Player player) {
        return getGame(player) != null;
    }

    public Game getGame(Player player) {
        for (int i = 0; i < this.size(); i++) {
            Game game = this.get(i);
            // Compares object identity, so only the same Player instance matches, unlike
            // Round.getLotNr, which compares indices.
            if (game.getWhitePlayer() == player
                    || game.getBlackPlayer() == player) {
                return game;
            }

        }
        return null;
    }
}
