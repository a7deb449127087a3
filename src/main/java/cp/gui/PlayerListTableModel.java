/*
 * Table model listing players with fixed columns Nr, Namn, Grp, Klubb and Rating; every cell is
 * read-only. Setting players or calling update sorts the list in place by Player's natural
 * ordering and notifies listeners. setColumnWidths assigns fixed preferred widths by column name.
 */
package cp.gui;

import cp.Player;
import cp.Players;

import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class PlayerListTableModel extends AbstractTableModel {
    Vector<String> columnNames = new Vector<String>();
    Players players;

    PlayerListTableModel() {
        initColumnNames();
    }

    /**
     * Keeps the given Players object itself, so the sort in update reorders the caller's list.
     */
    void setPlayers(Players players) {
        this.players = players;
        update();
    }

    Players getPlayers() {
        return players;
    }

    public int getRowCount() {
        if (players != null) {
            return players.size();
        } else {
            // Without players the table shows two rows, all of whose cells are null.
            return 2;
        }
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int col) {
        return columnNames.get(col);
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Cells are chosen by a case-insensitive column name. No bounds check is made, so rowIndex
     * must be below players.size().
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (players != null) {
            Player player = players.get(rowIndex);

            if (getColumnName(columnIndex).equalsIgnoreCase("Nr")) {
                // Numbers by model row, so after update row 0 is shown as 1 in sorted order.
                return rowIndex + 1;
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Namn")) {
                return player.toString();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Grp")) {
                return player.getGroup();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Klubb")) {
                return player.getClub();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Rating")) {
                int rating = player.getRating();
                // A rating of zero or below shows as blank, for example 0 becomes an empty string.
                return (rating > 0) ? rating : "";
            }
        }

        return null;
    }

    /**
     * Returns the player referenced at row, or null if no such player is available on row.
     * @param row
     * @return the player at row
     */
    public Player getPlayer(int row) {
        if (players != null && row >= 0 && row < players.size()) {
            return players.get(row);
        } else {
            return null;
        }
    }

    public void update() {
        if (players != null) {
            Collections.sort(players);
        }

        fireTableDataChanged();
    }

    /**
     * Sets the columns' names according to the model.
     */
    void initColumnNames() {
        // Cleared first so repeated calls do not duplicate columns.
        columnNames.clear();
        columnNames.add("Nr");
        columnNames.add("Namn");
        columnNames.add("Grp");
        columnNames.add("Klubb");
        columnNames.add("Rating");

        fireTableStructureChanged();
    }

    /**
     * Loops over the model's column count and indexes the JTable's column model by the same
     * position, so the table must have at least that many columns. Names not listed keep their
     * width.
     */
    void setColumnWidths(JTable jTable) {
        TableColumn column = null;

        for (int i = 0; i < getColumnCount(); ++i) {
            column = jTable.getColumnModel().getColumn(i);

            if (jTable.getColumnName(i).equalsIgnoreCase("Nr")) {
                column.setPreferredWidth(30);
            } else if (jTable.getColumnName(i).equalsIgnoreCase("Namn")) {
                column.setPreferredWidth(200);
            } else if (jTable.getColumnName(i).equalsIgnoreCase("Grp")) {
                column.setPreferredWidth(40);
            } else if (jTable.getColumnName(i).equalsIgnoreCase("Klubb")) {
                column.setPreferredWidth(100);
            } else if (jTable.getColumnName(i).equalsIgnoreCase("Rating")) {
                column.setPreferredWidth(45);
            }
        }
    }
}
