package cp.gui.web;

import cp.Round;
import cp.gui.EditResultsPanel;
import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the pairing page of the round shown in the results tab, and holds what every published
 * page shares: the document, the stylesheet and the writing of the file.
 */
public class HTMLPairings {

    /**
     * The row colours of the alphabetical list: AlphabeticalPairingPanel's club colours, and
     * "lightgray" (with "white") for the alternating columns of other tournaments.
     */
    private static final String[] COLORS = {"white", "aqua", "beige", "pink", "moccasin", "lime", "lightblue",
            "wheat", "orange", "lightcyan", "yellow", "springgreen", "lightgray"};

    /**
     * Builds the table of a page under the body element.
     */
    protected interface Table {
        void save(Document document, Element body) throws Exception;
    }

    protected Document createDocument() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * Adds a style element whose rules give every CP_ class the panels and HTMLRounds write the
     * look of the tab: grey header rows with centred headings, plain left-aligned cells with
     * horizontal lines, the cross table's opponent numbers in a white or black box by colour, and
     * the background colours of the alphabetical list.
     */
    protected void appendStylesheet(Document document, Element head) {
        StringBuilder css = new StringBuilder("""
                body { font-family: sans-serif; font-size: 10pt; }
                th, td { padding: 1px 4px; border-bottom: 1px solid silver; }
                .CP_Table, .CP_TableResults, .CP_TablePlayers, .CP_TableAlphabetical { border-collapse: collapse; border: 1px solid gray; margin-top: 6px; }
                .CP_TableHeader, .CP_TableResultsHeader, .CP_TablePlayersHeader, .CP_TableAlphabeticalHeader { background-color: #e0e0e0; }
                .CP_TableHeader th, .CP_TableResultsHeaderCBord, .CP_TableResultsHeaderCVitspelare, .CP_TableResultsHeaderCRating,
                .CP_TableResultsHeaderCResultat, .CP_TableResultsHeaderCSvartspelare, .CP_TablePlayersHeaderNr, .CP_TablePlayersHeaderNamn,
                .CP_TablePlayersHeaderGrp, .CP_TablePlayersHeaderKlubb, .CP_TablePlayersHeaderRating, .CP_TableAlphabeticalHeaderC1,
                .CP_TableAlphabeticalHeaderC2, .CP_TableAlphabeticalHeaderC3 { font-weight: normal; text-align: center; border: 1px solid gray; }
                .CP_Row, .CP_TableResultsRow, .CP_TablePlayersRow, .CP_TableAlphabeticalRow { background-color: white; }
                .CP_Place, .CP_Player, .CP_Group, .CP_Rating, .CP_Score, .CP_Tiebreak, .CP_Ratingdiff, .CP_TableResultsCBord,
                .CP_TableResultsCVitspelare, .CP_TableResultsCRating, .CP_TableResultsCResultat, .CP_TableResultsCSvartspelare,
                .CP_TablePlayersNr, .CP_TablePlayersNamn, .CP_TablePlayersGrp, .CP_TablePlayersKlubb, .CP_TablePlayersRating { font-weight: normal; text-align: left; }
                .CP_Round { text-align: center; min-width: 3em; }
                .CP_White, .CP_Black { border: 1px solid black; min-width: 2em; min-height: 1em; }
                .CP_White { background-color: white; color: black; }
                .CP_Black { background-color: black; color: white; }
                """);
        for (String color : COLORS) {
            css.append(String.format(".CP_TableAlphabeticalRowC1%1$s, .CP_TableAlphabeticalRowC2%1$s, .CP_TableAlphabeticalRowC3%1$s"
                    + " { background-color: %1$s; font-weight: normal; text-align: left; }\n", color));
        }
        // The standings tables (StandingsPanel.save): the table, its rows, and a class per column
        List<String> columns = new ArrayList<String>(List.of("Plac", "Namn", "Grp", "Klubb", "Rating", "Poäng", "Klasstorlek"));
        for (Tiebreak tiebreak : new Tiebreaks().getAvailableTiebreaks())
            columns.add(tiebreak.getShortName().replaceAll("[^\\p{L}\\p{N}]", ""));
        for (String table : new String[] {"CP_TableStandings", "CP_TableClubStandings", "CP_TableChess4Standings"}) {
            css.append(String.format(".%1$s { border-collapse: collapse; border: 1px solid gray; margin-top: 6px; }\n"
                    + ".%1$sHeader { background-color: #e0e0e0; }\n.%1$sRow { background-color: white; }\n", table));
            for (String column : columns)
                css.append(String.format(".%1$sHeader%2$s { font-weight: normal; text-align: center; border: 1px solid gray; }\n"
                        + ".%1$s%2$s { text-align: left; }\n", table, column));
        }
        Element style = document.createElement("style");
        style.setAttribute("type", "text/css");
        style.appendChild(document.createTextNode(css.toString()));
        head.appendChild(style);
    }

    /**
     * Writes the document as an HTML 4.01 file in UTF-8 (the serializer adds the charset meta).
     */
    protected void save(Document document, String fileName) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "html");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD HTML 4.01 Transitional//EN");
        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.w3.org/TR/html4/loose.dtd");
        transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
    }

    /**
     * Writes a page with the given title (also its heading) and table to the file, as
     * HTMLRounds.publish does; without a file name only the message is shown.
     */
    protected void publish(String fileName, String title, Table table) throws Exception {
        if (fileName == null) {
            JOptionPane.showMessageDialog(null, "Du måste ange ett namn för html-filen i turneringsdialogen för att kunna publicera den.", "Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            Document document = createDocument();
            Element html = document.createElement("html");
            document.appendChild(html);
            Element head = document.createElement("head");
            html.appendChild(head);
            Element titleElement = document.createElement("title");
            head.appendChild(titleElement);
            titleElement.appendChild(document.createTextNode(title));
            appendStylesheet(document, head);
            Element body = document.createElement("body");
            html.appendChild(body);
            body.appendChild(document.createTextNode(title));
            table.save(document, body);
            save(document, fileName);
        } catch (ParserConfigurationException e) {
            JOptionPane.showMessageDialog(null, "ParserConfigurationException:" + e.getMessage(), "Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
        } catch (TransformerException e) {
            JOptionPane.showMessageDialog(null, "Resultatfil kan inte öppnas eller skapas. Meddelande:" + e.getMessage(), "Kan inte öppna fil", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Publishes the pairings and results of the round in the results tab to the tournament's
     * results page. Without a round nothing is done.
     */
    public void publish(EditResultsPanel panel) throws Exception {
        Round round = panel.getRound();
        if (round != null) {
            publish(round.getTournament().getResultsPage(), String.format("Lottning rond %d %s", round.getRoundNr(), round.getTournament()),
                    panel::save);
        }
    }
}
