/*
 * Holds one club's database row (index, name and the member count used by getChess4Score) together
 * with the players attached to it in memory. load fills the fields from a clubs row, save inserts
 * a new row and takes the generated key as its index, and update writes the name and member count
 * back to the row with that index. Both writes commit on the connection from DB.getConnection, or
 * roll back and rethrow on failure. The score methods sum the attached players' scores for a given
 * round.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Club implements Comparable {

    /**
     * Stays -1 until load or save supplies the database key, which update, Clubs.getClub(int) and
     * Clubs.removeFromDB match on.
     */
    private int index = -1;
    private String name;
    private Vector<Player> players = new Vector<Player>();
    private int chess4members = 0;

    public void setChess4Members(int chess4members) {
        this.chess4members = chess4members;
    }

    public void add(Player player) {
        this.players.add(player);
    }

    public double getScore(Round round) {
        double ans = 0.0;

        for (int i = 0; i < players.size(); i++) {
            ans += players.get(i).getScore(round);
        }
        return ans;
    }

    /**
     * Scales the summed player score by 40 divided by the member count, with a floor of 10
     * members. For example, 15 points with 20 members gives round(40 / 20.0 * 15) = 30, while 15
     * points with 5 members uses 10 and gives 60. The floor also keeps a count of 0 from dividing
     * by zero.
     */
    public int getChess4Score(Round round) {
        double points = 0.0;
        for (int i = 0; i < players.size(); i++) {
            points += players.get(i).getScore(round);
        }
        double members = Math.max(10, chess4members);
        return (int) Math.round(40 / members * points);
    }

    @Override
    public String toString() {
        return name;
    }

    public int getChess4Members() {
        return chess4members;
    }

    protected void load(ResultSet rs) throws SQLException {
        index = rs.getInt("index");
        name = rs.getString("club");
        chess4members = rs.getInt("chess4members");
    }

    public void update() throws SQLException {
        Connection conn = DB.getConnection();

        String sql = "UPDATE clubs SET club=?, chess4members=?"
                + "WHERE index=?";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setString(1, name);
        s.setInt(2, chess4members);
        s.setInt(3, index);
        try {
            int rows = s.executeUpdate();
            // The exception thrown here is caught by the catch below, so a wrong row count is
            // rolled back as well.
            if (rows != 1) {
                throw new SQLException(
                        rows + " rader ändrades, förväntade 1 rad");
            }
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    public void save() throws SQLException {
        Connection conn = DB.getConnection();

        String sql = "INSERT INTO clubs (club, chess4members)"
                + " VALUES (?,?)";
        PreparedStatement s = conn.prepareStatement(
                sql, Statement.RETURN_GENERATED_KEYS);
        s.setString(1, name);
        s.setInt(2, chess4members);
        try {
            int rows = s.executeUpdate();
            if (rows != 1) {
                throw new SQLException(
                        rows + " rader ändrades, förväntade 1 rad");
            }
            // The generated key becomes this object's index, so later update calls find the new
            // row.
            ResultSet rs = s.getGeneratedKeys();
            rs.next();
            this.index = rs.getInt(1);
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    int getIndex() {
        return index;
    }

    void clearPlayers() {
        players.clear();
    }

    @Override
    public int compareTo(Object o) {
        Club b = (Club) o;
        return this.name.compareTo(b.name);
    }

    public void setName(String name) {
        this.name = name;
    }
}
