package cp.gui;

import cp.Round;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The standings after the chosen round: players by score, then by the tournament's tiebreaks, one
 * column each. The club panels share the static helpers below.
 */
public class StandingsPanel extends JScrollPane {
    private StandingsTableModel tableModel;
    private JTable jTable;
    private JTable jPrintTable;

    public StandingsPanel() {
        try {
            tableModel = new StandingsTableModel();
            jTable = new JTable(tableModel);
            // Second table on the same model, kept out of the viewport and used only for printing.
            jPrintTable = new JTable(tableModel);
            jbInit(this, jTable, jPrintTable, this::update);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a standings panel; the data are refreshed every time the panel is shown.
     */
    static void jbInit(JScrollPane panel, JTable jTable, JTable jPrintTable, Runnable update) throws Exception {
        panel.setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        panel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        panel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                update.run();
            }
        });

        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);

        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);
    }

    public void setRound(Round round) {
        tableModel.setRound(round);
    }

    public Round getRound() {
        return tableModel.getRound();
    }

    /**
     * Sorts the players anew, since results may have changed since the last update. The columns
     * are rebuilt too, and that resets their widths.
     */
    public void update() {
        tableModel.update();
        setColumnWidths(jTable);
        setColumnWidths(jPrintTable);
        jTable.doLayout();
        jTable.repaint();
    }

    /**
     * Prints the standings of the current round. Nothing is printed when no round is set.
     */
    public void print() throws PrinterException {
        update();
        print(jPrintTable, getRound(), "Ställning");
    }

    /**
     * Prints the table with the title and round in the header, and tournament, group and page in
     * the footer, like EditResultsPanel.print. Nothing is printed without a round.
     */
    static void print(JTable jPrintTable, Round round, String title) throws PrinterException {
        if (round != null) {
            MessageFormat headerFormat = new MessageFormat(String.format("%s efter rond %d", title, round.getRoundNr()));
            MessageFormat footerFormat = new MessageFormat(String.format("%s, grupp %s\n     - Sida {0} -", EditResultsPanel.quote(round.getTournament()), EditResultsPanel.quote(round.getTournament().getGroup())));

            EditResultsPanel.optimizeTableWidth(jPrintTable);
            jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    /**
     * Writes the standings, sorted anew, as a table element appended to body.
     */
    public void save(Document document, Element body) {
        update();
        save(document, body, jTable, "CP_TableStandings");
    }

    /**
     * Appends the table's rows under body as an HTML table of class name. The header row has class
     * name + "Header", the other rows name + "Row"; a header cell has name + "Header" + its column,
     * another cell name + its column, the column's name kept to letters and digits ("M.Buch" gives
     * "CP_TableStandingsMBuch"). A null value leaves the cell empty.
     */
    static void save(Document document, Element body, JTable jTable, String name) {
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", name);
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");

        // Row -1 is the header row.
        for (int i = -1; i < jTable.getRowCount(); i++) {
            Element tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", name + (i < 0 ? "Header" : "Row"));
            for (int j = 0; j < jTable.getColumnCount(); j++) {
                String column = jTable.getColumnName(j);
                Element cell = document.createElement(i < 0 ? "th" : "td");
                tr.appendChild(cell);
                cell.setAttribute("class", name + (i < 0 ? "Header" : "") + column.replaceAll("[^\\p{L}\\p{N}]", ""));
                Object value = i < 0 ? column : jTable.getValueAt(i, j);
                if (value != null)
                    cell.appendChild(document.createTextNode(value.toString()));
            }
        }
    }

    /**
     * Matches columns by name; the tiebreak columns keep the default width.
     */
    static void setColumnWidths(JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            String name = table.getColumnName(i);

            if (name.equals("Plac") || name.equals("Grp")) {
                column.setPreferredWidth(35);
            } else if (name.equals("Namn")) {
                column.setPreferredWidth(200);
            } else if (name.equals("Klubb")) {
                column.setPreferredWidth(150);
            } else if (name.equals("Rating") || name.equals("Poäng")) {
                column.setPreferredWidth(45);
            }
        }
    }
}
