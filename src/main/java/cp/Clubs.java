/*
 * Keeps an in-memory list of all clubs, read from the clubs table sorted by name. Adding or
 * removing a club writes to the database, commits or rolls back, and then reloads the whole list.
 * Afterwards the list holds new Club objects with empty player lists. Renaming instead updates the
 * existing object in place once the write has committed. Lookups search the list by name or by
 * database index.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Clubs extends Vector<Club > {

    public void load() throws SQLException {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "SELECT * FROM clubs ORDER BY club";
        ResultSet rs = s.executeQuery(sql);
        // Cleared only after the query has succeeded, so a failing query leaves the previous
        // contents in place.
        this.clear();
        while (rs.next()) {
            Club club = new Club();
            club.load(rs);
            add(club);
        }
        rs.close();
        s.close();
    }

    public void addToDB(String club) throws SQLException {
        Connection conn = DB.getConnection();
        String sql = "INSERT INTO clubs"
                + " (club, chess4members)"
                + " VALUES (?,?)";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setString(1, club);
        // New clubs start with a member count of 20.
        s.setInt(2, 20);

        try {
            s.execute();
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
        load();
    }

    public void removeFromDB(Club club) throws SQLException {
        Connection conn = DB.getConnection();
        String sql = "DELETE FROM clubs WHERE index = ?";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, club.getIndex());
        try {
            s.execute();
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
        load();
    }


    public Club getClub(String name) {
        for (int i = 0; i < this.size(); i++) {
            Club club = this.get(i);
            // Matches case-insensitively and returns the first hit, or null when none matches.
            if (club.toString().equalsIgnoreCase(name)) {
                return club;
            }
        }
        return null;
    }

    Club getClub(int index) {
        for (int i = 0; i < this.size(); i++) {
            Club club = this.get(i);
            if (club.getIndex() == index) {
                return club;
            }
        }
        return null;
    }

    void clearPlayers() {
        for (int i = 0; i < this.size(); i++) {
            get(i).clearPlayers();
        }
    }

    public void changeName(Club club, String name) throws SQLException {
        Connection conn = DB.getConnection();
        String sql = "UPDATE clubs SET club=? WHERE index = ?";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setString(1, name);
        s.setInt(2, club.getIndex());

        try {
            s.execute();
            conn.commit();
            // The local name changes only after the commit, so a failed update leaves it as it
            // was; the list is not re-sorted by the new name.
            club.setName(name);
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }
}
