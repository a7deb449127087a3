package cp.tiebreak;

import cp.Tournament;
import cp.db.DB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * All tiebreaks the program has, and those chosen for a tournament in their order.
 */
public class Tiebreaks {
    private Vector<Tiebreak> tiebreaks = new Vector<Tiebreak>();
    private Vector<Tiebreak> selected = new Vector<Tiebreak>();

    public Tiebreaks() {
        tiebreaks.add(new TiebreakBuchholz());
        tiebreaks.add(new TiebreakMedianBuchholz());
        tiebreaks.add(new TiebreakSSFBuchholz());
        tiebreaks.add(new TiebreakInternalMeeting());
        tiebreaks.add(new TiebreakManual());
    }

    public Vector<Tiebreak> getAvailableTiebreaks() {
        Vector<Tiebreak> available = new Vector<Tiebreak>(tiebreaks);
        available.removeAll(selected);
        return available;
    }

    /**
     * The same objects on every call, in the chosen order.
     */
    public Vector<Tiebreak> getSelectedTiebreaks() {
        return selected;
    }

    /**
     * Appends the tiebreak with this name; an unknown or already chosen name changes nothing.
     */
    public void select(String name) {
        for (Tiebreak tiebreak : tiebreaks) {
            if (tiebreak.toString().equalsIgnoreCase(name) && !selected.contains(tiebreak))
                selected.add(tiebreak);
        }
    }

    /**
     * Selects the tournament's stored tiebreaks in their stored order.
     */
    public void load(Tournament tournament) throws SQLException {
        PreparedStatement s = DB.getConnection().prepareStatement("SELECT tiebreak FROM tournamenttiebreaks WHERE tournamentindex = ? ORDER BY index");
        s.setInt(1, tournament.getIndex());
        ResultSet rs = s.executeQuery();
        while (rs.next())
            select(rs.getString("tiebreak"));
        s.close();
    }
}
