package cp.gui;

import cp.Club;
import cp.Round;

import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// SKELETON: to be written
public class StandingsPanel extends JScrollPane {
    public void setRound(Round round) {
    }

    public void setRound(Round round, Vector<Club> clubs) {
    }

    public Round getRound() {
        return null;
    }

    public void update() {
    }

    public void print() throws PrinterException {
    }

    public void save(Document document, Element body) {
    }
}
