/*
 * Publishes every HTML page of a one-round, four-player tournament into a temporary directory and
 * checks each page with `read`, which applies the checks common to all pages. Each test then
 * counts the table rows and classes specific to its page. The page file names are set on the
 * tournament in `setUp`, and clearing them must yield only a message per publisher and no files.
 * The alphabetical pairings instead ask for a file, so `choose` answers the save dialog from a
 * background thread. `OptionPanes.answer` collects the messages shown while a publisher runs.
 */
package cp.gui.web;

import cp.Club;
import cp.Fixture;
import cp.Game;
import cp.Games;
import cp.OptionPanes;
import cp.Player;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.AlphabeticalPairingPanel;
import cp.gui.Chess4StandingsPanel;
import cp.gui.ClubStandingsPanel;
import cp.gui.EditResultsPanel;
import cp.gui.PlayerListPanel;
import cp.gui.StandingsPanel;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class HTMLPublishTest {
    /**
     * Every publisher shows this message instead of writing when its page name on the tournament
     * is null.
     */
    static final String NO_PAGE = "Du måste ange ett namn för html-filen i turneringsdialogen för att kunna publicera den.";

    /**
     * JUnit gives each test a fresh empty directory, so the file counts below see only that test's
     * output.
     */
    @TempDir
    Path dir;
    Settings settings;
    Tournament t;
    Round round;

    /** Round 1 of four players: 1-0 on board 1, ½-½ on board 2; each page has its own file. */
    @BeforeEach
    void setUp() throws Exception {
        settings = Fixture.newDatabase();
        t = Fixture.tournament(settings, "Monrad", 3, 4);
        Games games = new Games(t);
        // `i` takes the values 0 and 2, pairing players 1 against 2 and 3 against 4, with the
        // lower index playing white.
        for (int i = 0; i < 4; i += 2) {
            Game game = new Game(games);
            game.setWhitePlayer(t.getPlayers().get(i));
            game.setBlackPlayer(t.getPlayers().get(i + 1));
            games.add(game);
        }
        games.addToPlayers();
        round = new Round(t, 1, games);
        t.getRounds().add(round);
        round.save();
        setResult(games.get(0), ResultType.WHITE_WIN);
        setResult(games.get(1), ResultType.DRAW);
        // Each page name maps to `<page>.html` in the temporary directory;
        // `withoutPageOnlyMessage` sets the names back to null.
        for (String page : new String[] {"results", "standings", "players", "rounds", "clubs"})
            setPage(page, file(page).toString());
    }

    /**
     * The result type only changes the game in memory; `update` then stores it.
     */
    static void setResult(Game game, ResultType type) throws Exception {
        game.getResult().setResultType(type);
        game.update();
    }

    void setPage(String page, String name) {
        // Any name not listed falls to the club standings page, which the Chess4 standings also
        // write to.
        switch (page) {
            case "results" -> t.setResultsPage(name);
            case "standings" -> t.setStandingsPage(name);
            case "players" -> t.setPlayerListPage(name);
            case "rounds" -> t.setRoundForRoundPage(name);
            default -> t.setClubStandingsPage(name);
        }
    }

    File file(String name) {
        return dir.resolve(name + ".html").toFile();
    }

    /**
     * Reads a written page and checks what every page must be: HTML 4.01 in UTF-8 that the
     * browser-style parser reads without error, with its title, and a stylesheet
     * rule for every CP_ class in it. Returns the text.
     */
    static String read(File file, String title) throws Exception {
        assertTrue(file.exists(), file + " saknas");
        String html = Files.readString(file.toPath());
        // Only the prefix of the doctype is compared, so its URL part may follow in any form.
        assertTrue(html.startsWith("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\""), html);
        assertTrue(html.contains("charset=UTF-8"), html);
        List<String> errors = new ArrayList<String>();
        List<String> texts = new ArrayList<String>();
        List<String> classes = new ArrayList<String>();
        // The final `true` tells the parser to ignore the charset named in the meta tag, which
        // would otherwise make it stop on the page's own charset declaration.
        new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback() {
            public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                // The class of every start tag is kept, so that each one can be matched to a
                // stylesheet rule below.
                if (attributes.getAttribute(HTML.Attribute.CLASS) != null)
                    classes.add(attributes.getAttribute(HTML.Attribute.CLASS).toString());
            }
            public void handleError(String msg, int pos) {
                // The parser knows HTML 3.2, without the class and style type attributes.
                if (!msg.startsWith("invalid.tagatt"))
                    errors.add(msg);
            }
            public void handleText(char[] data, int pos) {
                texts.add(new String(data));
            }
        }, true);
        assertEquals(List.of(), errors);
        // The title is the first text in the head, so it is the first text the callback receives.
        assertEquals(title, texts.get(0));
        // Only the text between the opening style tag and its close is searched. If either tag is
        // missing, `indexOf` gives -1 and `substring` throws.
        String css = html.substring(html.indexOf("<style type=\"text/css\">"), html.indexOf("</style>"));
        assertFalse(classes.isEmpty());
        for (String name : classes)
            assertTrue(Pattern.compile("\\." + Pattern.quote(name) + "[ ,{\n]").matcher(css).find(), "Ingen regel för " + name);
        return html;
    }

    static int count(String html, String text) {
        // With limit -1, `split` keeps trailing empty parts, so n occurrences always give n+1
        // parts; for example "a.b." split on "." gives three parts, and the count is 2.
        return html.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void pairings() throws Exception {
        EditResultsPanel panel = new EditResultsPanel(null);
        panel.setRound(round);
        new HTMLPairings().publish(panel);
        String html = read(file("results"), "Lottning rond 1 Test A");
        // Each of the two games gives one results row, and the draw's result appears as the HTML
        // entities for one half.
        assertEquals(2, count(html, "class=\"CP_TableResultsRow\""));
        assertTrue(html.contains("<th class=\"CP_TableResultsCResultat\">&frac12;-&frac12;</th>"), html);
    }

    @Test
    void crossTableWithRatingChange() throws Exception {
        new HTMLRounds().publish(t);
        String html = read(file("rounds"), "Korstabell Test A");
        // The cross table has one `CP_Row` per player, so four rows.
        assertEquals(4, count(html, "<tr class=\"CP_Row\">"));
        assertTrue(html.contains("class=\"CP_Ratingdiff\">+/-"), html);
        assertTrue(html.contains("<div class=\"CP_White\">4</div>1"), html);
    }

    /** The Spelare tab's panel; MainFrame sets its tournament through a package-private method. */
    PlayerListPanel players() throws Exception {
        PlayerListPanel panel = new PlayerListPanel();
        Method setTournament = PlayerListPanel.class.getDeclaredMethod("setTournament", Tournament.class);
        setTournament.setAccessible(true);
        setTournament.invoke(panel, t);
        return panel;
    }

    @Test
    void playerList() throws Exception {
        new HTMLPlayerList().publish(players());
        String html = read(file("players"), "Spelarlista Test A");
        assertEquals(4, count(html, "class=\"CP_TablePlayersRow\""));
    }

    /** The panels given the round the way MainFrame gives it. */
    StandingsPanel standings() {
        // The anonymous subclass makes `getRound` return the test's round, which the publisher can
        // then read from the panel.
        StandingsPanel panel = new StandingsPanel() {
            public Round getRound() {
                return round;
            }
        };
        panel.setRound(round);
        return panel;
    }

    ClubStandingsPanel clubs() {
        ClubStandingsPanel panel = new ClubStandingsPanel() {
            public Round getRound() {
                return round;
            }
        };
        // The club standings panel needs the tournament's current club list together with the
        // round.
        panel.setRound(round, t.getCurrentClubList());
        return panel;
    }

    /** The three standings tables are the standings panels' own; here only the page around them. */
    @Test
    void standingsPages() throws Exception {
        new HTMLStandings().publish(standings());
        read(file("standings"), "Ställning efter rond 1 Test A");
        new HTMLClubStandings().publish(clubs());
        read(file("clubs"), "Klubbställning efter rond 1 Test A");

        // The Chess4 page goes to the same club standings file, overwriting it, and is told apart
        // only by its title.
        t.setIsChess4(true);
        Chess4StandingsPanel chess4 = new Chess4StandingsPanel() {
            public Round getRound() {
                return round;
            }
        };
        chess4.setRound(round, t.getCurrentClubList());
        new HTMLChess4Standings().publish(chess4);
        read(file("clubs"), "Schack4an-ställning efter rond 1 Test A");
    }

    @Test
    void withoutPageOnlyMessage() throws Exception {
        for (String page : new String[] {"results", "standings", "players", "rounds", "clubs"})
            setPage(page, null);
        EditResultsPanel results = new EditResultsPanel(null);
        results.setRound(round);
        // All five publishers run inside one `answer` call, so each message is recorded in call
        // order.
        List<String> messages = OptionPanes.answer(() -> {
            new HTMLPairings().publish(results);
            new HTMLStandings().publish(standings());
            new HTMLClubStandings().publish(clubs());
            new HTMLPlayerList().publish(players());
            new HTMLRounds().publish(t);
        });
        assertEquals(List.of(NO_PAGE, NO_PAGE, NO_PAGE, NO_PAGE, NO_PAGE), messages);
        // No page name means no file is written at all.
        assertEquals(0, dir.toFile().list().length);
    }

    /** Approves the save dialog with the file, or cancels it when file is null. */
    static void choose(File file) {
        // The thread polls every 20 ms for a showing dialog that contains a file chooser. It stops
        // after handling the first one it finds, or when it is interrupted.
        Thread chooser = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JFileChooser fc = find((JDialog) window);
                        if (fc != null) {
                            // The chooser is changed on the event dispatch thread, since Swing
                            // components may only be touched there.
                            SwingUtilities.invokeLater(() -> {
                                if (file == null) {
                                    fc.cancelSelection();
                                } else {
                                    fc.setSelectedFile(file);
                                    fc.approveSelection();
                                }
                            });
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon, a thread that never finds a dialog cannot keep the JVM running after the
        // tests.
        chooser.setDaemon(true);
        chooser.start();
    }

    static JFileChooser find(Container container) {
        for (java.awt.Component c : container.getComponents()) {
            // The search is depth-first: a component is either the chooser itself or is searched
            // further if it is a container.
            JFileChooser fc = c instanceof JFileChooser ? (JFileChooser) c : c instanceof Container ? find((Container) c) : null;
            if (fc != null)
                return fc;
        }
        return null;
    }

    /**
     * Two columns, one row each: four players give two blocks, each with its own header row, the
     * columns white and light grey; the user is told the sort order.
     */
    @Test
    void alphabeticalColumnsAndRows() throws Exception {
        // Callers start `choose` before `publish` so that it is already polling when the save
        // dialog opens.
        AlphabeticalPairingPanel panel = new AlphabeticalPairingPanel();
        panel.setRound(round);
        File file = file("alfabetisk");
        List<String> messages = OptionPanes.answer(() -> {
            choose(file);
            // With two columns and one row per column, the four players fill two blocks, which is
            // why each row class below is counted twice.
            new HTMLAlphabeticalPairings(2).publish(panel, 1);
        });
        // The only message shown names the sort order.
        assertEquals(List.of("Lottningen publiceras sorterad på Klubb"), messages);
        String html = read(file, "Alfabetisk lottning rond 1 Test A");
        assertEquals(2, count(html, "class=\"CP_TableAlphabeticalHeader\""));
        assertEquals(2, count(html, "class=\"CP_TableAlphabeticalRow\""));
        assertEquals(2, count(html, "class=\"CP_TableAlphabeticalRowC1white\""));
        assertEquals(2, count(html, "class=\"CP_TableAlphabeticalRowC1lightgray\""));

        // Cancelling must write nothing: the directory still holds just the file from the first
        // publish.
        choose(null);
        new HTMLAlphabeticalPairings(1).publish(panel, Integer.MAX_VALUE);
        assertEquals(1, dir.toFile().list().length);
    }

    /** On a Schack4an tournament each club's colour has its stylesheet rule. */
    @Test
    void alphabeticalChess4Colours() throws Exception {
        t.setIsChess4(true);
        // Each player gets a club of its own, created in the database and stored with `t.update`,
        // so each row gets its own club colour.
        for (int i = 0; i < 4; i++) {
            settings.getClubs().addToDB("Klass " + i);
            Club club = settings.getClubs().getClub("Klass " + i);
            Player player = t.getPlayers().get(i);
            player.setClub(club);
            t.update(player);
        }
        AlphabeticalPairingPanel panel = new AlphabeticalPairingPanel();
        panel.setRound(round);
        File file = file("alfabetisk");
        // Unlike the non-Chess4 test above, this publish must show no message at all.
        assertEquals(List.of(), OptionPanes.answer(() -> {
            choose(file);
            new HTMLAlphabeticalPairings(8).publish(panel, Integer.MAX_VALUE);
        }));
        String html = read(file, "Alfabetisk lottning rond 1 Test A");
        assertTrue(html.contains("class=\"CP_TableAlphabeticalRowC3pink\""), html);
    }
}
