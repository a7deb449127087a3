package cp.gui;

import cp.Club;
import cp.Tournament;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The class size of each club in a Schack4an tournament, edited in the table and stored at once.
 * Club.getChess4Score scales the club's points by it.
 */
public class Chess4SetupPanel extends JScrollPane {
    private Tournament tournament;
    private Vector<Club> clubs = new Vector<Club>();
    private AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return clubs.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return col == 0 ? "Klubb" : "Klasstorlek";
        }

        // The Integer class gives the class size a number editor.
        public Class<?> getColumnClass(int col) {
            return col == 0 ? Object.class : Integer.class;
        }

        public boolean isCellEditable(int row, int col) {
            return col == 1;
        }

        public Object getValueAt(int row, int col) {
            Club club = clubs.get(row);
            return col == 0 ? club : (Object)club.getChess4Members();
        }

        /**
         * Stores the new class size, 0 for an emptied cell; when that fails the old one stays.
         */
        public void setValueAt(Object value, int row, int col) {
            Club club = clubs.get(row);
            int old = club.getChess4Members();
            club.setChess4Members(value == null ? 0 : (Integer)value);
            try {
                club.update();
            } catch (SQLException e) {
                club.setChess4Members(old);
                JOptionPane.showMessageDialog(Chess4SetupPanel.this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            }
        }
    };
    private JTable jTable = new JTable(tableModel);

    public Chess4SetupPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
        update();
    }

    /**
     * Lists the clubs that the tournament's players belong to, by name. It does not use
     * getCurrentClubList, which would give the shared clubs this tournament's players even after
     * another tournament is chosen.
     */
    public void update() {
        if (tournament != null)
            clubs = ClubStandingsTableModel.getPlayingClubs(tournament, tournament.getPlayers().getClubs());
        tableModel.fireTableDataChanged();
    }
}
