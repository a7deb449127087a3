/*
 * Publishes the individual, club and Chess4 standings panels into a DOM body and compares the
 * table rows as text. The data is a fixed tournament of four players over two rounds, built by
 * tournament. Each panel's save method fills the body, and rows flattens the table it leaves
 * there. Stored tiebreaks, a manual tiebreak change, Chess4 class sizes, and printing with and
 * without a round are checked on the same data.
 */
package cp.gui;

import cp.Club;
import cp.Fixture;
import cp.OptionPanes;
import cp.Player;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;

import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static cp.tiebreak.TiebreakStandingsTest.round;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

public class StandingsPanelTest {
    /**
     * The rows of the published table, cells joined by '|', and the table's class first.
     */
    static List<String> rows(BiConsumer<Document, Element> save) throws Exception {
        // The body's first child is taken as the table, so save must put the table there first.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element body = document.createElement("body");
        save.accept(document, body);
        Element table = (Element) body.getFirstChild();
        // The class attribute comes first, so a test can tell which kind of standings table was
        // published.
        List<String> rows = new ArrayList<String>(List.of(table.getAttribute("class")));
        NodeList trs = table.getElementsByTagName("tr");
        // getElementsByTagName finds tr rows at any depth in document order. Each row's child
        // nodes become cells whatever their tag, so header rows come out the same way as data
        // rows.
        for (int i = 0; i < trs.getLength(); i++) {
            NodeList cells = trs.item(i).getChildNodes();
            List<String> texts = new ArrayList<String>();
            for (int j = 0; j < cells.getLength(); j++)
                texts.add(cells.item(j).getTextContent());
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    /**
     * Four players in two clubs; after two rounds players 1 to 4 have 2, ½, ½ and 1 points.
     */
    public static Tournament tournament(Settings settings) throws Exception {
        Tournament t = Fixture.tournament(settings, "Monrad", 2, 4);
        settings.getClubs().addToDB("SK A");
        settings.getClubs().addToDB("SK B");
        // SK C is added to the clubs but is given to no player.
        settings.getClubs().addToDB("SK C");
        for (int i = 0; i < 4; i++) {
            Player player = t.getPlayers().get(i);
            // Players 1 and 2 join SK A and players 3 and 4 join SK B; update stores each change.
            player.setClub(settings.getClubs().getClub(i < 2 ? "SK A" : "SK B"));
            t.update(player);
        }
        // Player 1 wins both games and the other games are drawn. Points come to player 1 with
        // 1+1, player 2 with 0+½, player 3 with ½+0, and player 4 with ½+½.
        round(t, 1, "1-2W", "3-4D");
        round(t, 2, "1-3W", "2-4D");
        return t;
    }

    @Test
    void standingsByScoreAndStoredTiebreaks() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = tournament(settings);
        // Manual tiebreak is chosen before Buchholz, which gives the column order Man then Buch;
        // update stores the choice.
        t.getTiebreaks().select("Manuell särskiljning");
        t.getTiebreaks().select("Buchholz");
        t.update();
        // As after a restart
        Tournament loaded = new Tournament(settings);
        loaded.load("Test", "A");
        // Buchholz sums the opponents' points. Player 1 met 2 and 3, giving ½+½ = 1.0. Player 2
        // met 1 and 4, giving 2+1 = 3.0.
        StandingsPanel panel = new StandingsPanel();
        panel.setRound(loaded.getCurrentRound());
        // Players 2 and 3 tie in score and Buchholz and share the place.
        assertEquals(List.of("CP_TableStandings", "Plac|Namn|Grp|Klubb|Rating|Poäng|Man|Buch",
                "1|Spelare 1||SK A|2000|2|0|1.0", "2|Spelare 4||SK B|1970|1|0|1.0",
                "3|Spelare 2||SK A|1990|½|0|3.0", "|Spelare 3||SK B|1980|½|0|3.0"), rows(panel::save));
        // Index 2 is Spelare 3. The change is not stored with update, yet the next publish already
        // places Spelare 3 third. Entries 4 and 5 of the list are the third and fourth data rows.
        Player third = loaded.getPlayers().get(2);
        third.setManualTiebreak(1);
        // Publishing sorts anew.
        assertEquals(List.of("3|Spelare 3||SK B|1980|½|1|3.0", "4|Spelare 2||SK A|1990|½|0|3.0"), rows(panel::save).subList(4, 6));
    }

    @Test
    void clubStandingsByPoints() throws Exception {
        Tournament t = tournament(Fixture.newDatabase());
        ClubStandingsPanel panel = new ClubStandingsPanel();
        // Club points are the members' totals: SK A has 2+½ = 2½ and SK B has ½+1 = 1½.
        panel.setRound(t.getCurrentRound(), t.getCurrentClubList());
        // SK C has no player in the tournament.
        assertEquals(List.of("CP_TableClubStandings", "Plac|Klubb|Poäng", "1|SK A|2½", "2|SK B|1½"), rows(panel::save));
    }

    @Test
    void chess4ClassSizesAndStandings() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = tournament(settings);
        Chess4SetupPanel setup = new Chess4SetupPanel();
        setup.setTournament(t);
        // The setup table has one row per club with players, two here. Setting row 1 column 1 to 5
        // gives SK B a class size of 5, while SK A keeps 20.
        JTable table = (JTable) setup.getViewport().getView();
        assertEquals(2, table.getRowCount());
        table.setValueAt(5, 1, 1);
        Chess4StandingsPanel panel = new Chess4StandingsPanel();
        panel.setRound(t.getCurrentRound(), t.getCurrentClubList());
        // SK B: 1½ points with 5, counted as 10, members: 40 / 10 * 1½ = 6. SK A: 40 / 20 * 2½ = 5.
        assertEquals(List.of("CP_TableChess4Standings", "Plac|Klubb|Klasstorlek|Poäng", "1|SK B|5|6", "2|SK A|20|5"),
                rows(panel::save));
        // Reloading the clubs from the database shows that the class size was stored, not only
        // held in the table.
        settings.getClubs().load();
        assertEquals(5, settings.getClubs().getClub("SK B").getChess4Members());
    }

    @Test
    void printsWithARound() throws Exception {
        // Without a printer the print dialog is a message; with one it would wait for the user.
        assumeTrue(PrinterJob.lookupPrintServices().length == 0);
        Tournament t = tournament(Fixture.newDatabase());
        StandingsPanel standings = new StandingsPanel();
        ClubStandingsPanel clubs = new Chess4StandingsPanel();
        // With no round set, neither print shows a message.
        assertEquals(List.of(), OptionPanes.answer(() -> { standings.print(); clubs.print(); }));
        standings.setRound(t.getCurrentRound());
        clubs.setRound(t.getCurrentRound(), t.getCurrentClubList());
        // After setRound, the two prints together show two messages.
        assertEquals(2, OptionPanes.answer(() -> { standings.print(); clubs.print(); }).size());
    }
}
