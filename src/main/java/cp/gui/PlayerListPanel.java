/*
 * Scrollable, sortable view of a tournament's players that can also print the list and write it
 * into a DOM document as a table. Two JTables share one TournamentPlayerListTableModel and, after
 * setTournament, one row sorter. Only jTable is placed in the viewport; jPrintTable is used just
 * for printing. update re-reads the model and reapplies column widths to both tables, and it runs
 * each time the panel is shown.
 */
package cp.gui;

import cp.Tournament;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class PlayerListPanel extends JScrollPane {
    /**
     * Shared by both tables, so a change to it shows up in the visible table and the printed one
     * alike.
     */
    private TournamentPlayerListTableModel tableModel;
    private JTable jTable;
    private JTable jPrintTable; // Contains all players

    public PlayerListPanel() {
        // Any exception during construction is only printed, so the panel can be left partly set
        // up.
        try {
            tableModel = new TournamentPlayerListTableModel();
            jTable = new JTable(tableModel);
            jPrintTable = new JTable(tableModel);
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Only jTable is shown; jPrintTable is never added to any container.
        this.setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Refreshes the data whenever the panel becomes visible, so it is current without an
        // explicit update call.
        this.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                this_componentShown();
            }
        });

        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);

        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);
    }

    /**
     * Replaces the sorter on each call; the single sorter is shared so that the printed order
     * matches the on-screen order.
     */
    void setTournament(Tournament tournament) {
        tableModel.setTournament(tournament);
        TableRowSorter<TournamentPlayerListTableModel> sorter = new
                TableRowSorter<TournamentPlayerListTableModel>(tableModel);
        jTable.setRowSorter(sorter);
        jPrintTable.setRowSorter(sorter);

        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Sort by model column 1, then by column 3 or 2, depending on whether the tournament shows
        // groups; columns are addressed by model index.
        sortKeys.add(new RowSorter.SortKey(1,
                                           SortOrder.ASCENDING));
        // The null check lets this run before a tournament is set; in that case the secondary key
        // is column 2.
        if (tableModel.getTournament() != null && tableModel.getTournament().getShowGroup()) {
            sortKeys.add(new RowSorter.SortKey(3,
                                               SortOrder.ASCENDING));
        } else {
            sortKeys.add(new RowSorter.SortKey(2,
                                               SortOrder.ASCENDING));
        }
        sorter.setSortKeys(sortKeys);
    }

    /**
     * Does nothing without a tournament; widths are tuned before FIT_WIDTH scales the table to the
     * page width.
     */
    void print() throws PrinterException {
        Tournament tournament = tableModel.getTournament();
        if (tournament != null) {
                MessageFormat headerFormat = new MessageFormat(String.format("Spelare i turnering %s, grupp %s",
                                                                             EditResultsPanel.quote(tournament), EditResultsPanel.quote(tournament.getGroup())));
            EditResultsPanel.optimizeTableWidth(jPrintTable);
            jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, null);
        }
    }

    /**
     * Appends a header row and then one row per visible row to body, in the current sorted view
     * order, because values are read through jTable rather than the model.
     */
    public void save(Document document, Element body) {
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TablePlayers");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");

        Element tr = document.createElement("tr");
        tr.setAttribute("class", "CP_TablePlayersHeader");
        table.appendChild(tr);

        // Header row
        for (int i = 0; i < jTable.getColumnCount(); ++i) {
            String header = jTable.getColumnName(i);

            Element th = document.createElement("th");
            tr.appendChild(th);
            // The header text becomes part of the CSS class name, for example
            // CP_TablePlayersHeaderNamn for a column named Namn.
            th.setAttribute("class", String.format("CP_TablePlayersHeader%s", header));
            Text text = document.createTextNode(header);
            th.appendChild(text);
        }

        // Player list
        for (int i = 0; i < jTable.getRowCount(); ++i) {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TablePlayersRow");

            for (int j = 0; j < jTable.getColumnCount(); ++j) {
                String header = jTable.getColumnName(j);

                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TablePlayers%s", header));
                Object obj = jTable.getValueAt(i, j);
                // Null cells produce an empty element with no text node.
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }

    }

    public Tournament getTournament() {
        return tableModel.getTournament();
    }

    public void update() {
        // tableModel can be null only when the constructor failed before assigning it.
        if (tableModel != null) {
            tableModel.update();
            tableModel.setColumnWidths(jTable);
            tableModel.setColumnWidths(jPrintTable);
        }
        // Lays the table out again so the new preferred column widths take effect.
        jTable.doLayout();
        jTable.repaint();
    }

    private void this_componentShown() {
        update();
    }
}
