/*
 * Table model of tournament standings after a given round. update clones the tournament's player
 * list, sorts the copy with a StandingsComparator for that round and rebuilds the columns, which
 * depend on the tournament's show-group and show-rating settings and its selected tiebreaks. Cells
 * are chosen by column name, and any name that matches no fixed column is looked up among the
 * tiebreak short names.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Result;
import cp.Round;
import cp.tiebreak.Tiebreak;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class StandingsTableModel extends AbstractTableModel {
    Vector<String> columnNames = new Vector<String>();
    private Round round;
    private StandingsComparator standingsComparator;
    private Players players;

    StandingsTableModel() {
        initColumnNames();
    }

    public void setRound(Round round) {
        this.round = round;
        // Recomputes order and columns immediately, so the table reflects the new round.
        update();
    }

    public String getColumnName(int col) {
        return columnNames.get(col);
    }

    public int getRowCount() {
        if (players != null) {
            return players.size();
        } else {
            // Without a round, update sets players to null and two rows of null cells are shown.
            return 2;
        }
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Guarded by round rather than players; update keeps the two both null or both set.
        if (round != null) {
            Player player = players.get(rowIndex);
            Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();

            if (getColumnName(columnIndex).equalsIgnoreCase("Plac")) {
                if (rowIndex > 0) {
                    Player previousPlayer = players.get(rowIndex - 1);
                    // Tied players share a place: if rows 2 and 3 compare equal, row 2 shows 3 and
                    // row 3 shows blank, and row 4 shows 5.
                    if (standingsComparator.compare(player, previousPlayer) == 0) {
                        // Don't repeat the same place
                        return null;
                    }
                }
                return rowIndex + 1;
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Namn")) {
                return player.toString();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Grp")) {
                return player.getGroup();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Klubb")) {
                return player.getClub();
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Rating")) {
                return player.getRating() > 0 ? player.getRating() : "";
            } else if (getColumnName(columnIndex).equalsIgnoreCase("Poäng")) {
                return Result.toString(player.getScore(round));
            } else {
                // Check if we have a tiebreak column
                for (int i = 0; i < tiebreaks.size(); ++i) {
                    Tiebreak tiebreak = tiebreaks.get(i);
                    if (getColumnName(columnIndex).equalsIgnoreCase(tiebreak.getShortName())) {
                        return tiebreak.format(player.getTiebreak(tiebreak, round));
                    }
                }
            }
        }

        return null;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    Round getRound() {
        return round;
    }

    public void update() {
        if (round != null) {
            standingsComparator = new StandingsComparator(round);
            // Sorts a clone so that the tournament's own player order is left unchanged.
            players = (Players)round.getTournament().getPlayers().clone();
            Collections.sort(players, standingsComparator);
        } else {
            standingsComparator = new StandingsComparator(null);
            players = null;
        }

        // Columns are rebuilt on every update because the tournament settings may have changed
        // since the last one.
        initColumnNames();

        fireTableDataChanged();
    }

    /**
     * Sets the columns' names according to the model.
     */
    void initColumnNames() {
        columnNames.clear();
        columnNames.add("Plac");
        columnNames.add("Namn");
        // Grp and Rating appear only when the tournament enables them, so column positions are not
        // fixed.
        if (round != null && round.getTournament().getShowGroup()) {
            columnNames.add("Grp");
        }
        columnNames.add("Klubb");
        if (round != null && round.getTournament().getShowELO()) {
            columnNames.add("Rating");
        }
        columnNames.add("Poäng");

        if (round != null) {
            Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
            for (int i = 0; i < tiebreaks.size(); ++i) {
                columnNames.add(tiebreaks.get(i).getShortName());
            }
        }

        fireTableStructureChanged();
    }
}
