package cp.gui;

import cp.Club;
import cp.Round;

import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The clubs ranked by their players' points after the chosen round. Chess4StandingsPanel is the
 * same panel with the Schack4an scores.
 */
public class ClubStandingsPanel extends JScrollPane {
    private ClubStandingsTableModel tableModel;
    private JTable jTable;
    private JTable jPrintTable;
    private String title;
    private String htmlClass;

    public ClubStandingsPanel() {
        this(false, "Klubbställning", "CP_TableClubStandings");
    }

    /**
     * The title heads the printout and htmlClass is the class of the published table.
     */
    ClubStandingsPanel(boolean chess4, String title, String htmlClass) {
        this.title = title;
        this.htmlClass = htmlClass;
        try {
            tableModel = new ClubStandingsTableModel(chess4);
            jTable = new JTable(tableModel);
            jPrintTable = new JTable(tableModel);
            StandingsPanel.jbInit(this, jTable, jPrintTable, this::update);
            StandingsPanel.setColumnWidths(jTable);
            StandingsPanel.setColumnWidths(jPrintTable);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setRound(Round round, Vector<Club> clubs) {
        tableModel.setRound(round, clubs);
    }

    public Round getRound() {
        return tableModel.getRound();
    }

    public void update() {
        tableModel.update();
        jTable.repaint();
    }

    /**
     * Prints the club standings of the current round. Nothing is printed when no round is set.
     */
    public void print() throws PrinterException {
        update();
        StandingsPanel.print(jPrintTable, getRound(), title);
    }

    public void save(Document document, Element body) {
        update();
        StandingsPanel.save(document, body, jTable, htmlClass);
    }
}
