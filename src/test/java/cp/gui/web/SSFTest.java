/*
 * Starts a member-register server as a child process and points SSF at it through the `cp.ssf`
 * system property. The tests then run SSF updates and searches against the records in
 * `stubs/members.json`. Results are checked in reloaded tournaments, player objects, dialog fields
 * and the player pool. Dialogs are answered through `OptionPanes.answer`, or through an AWT window
 * listener for the player chooser. The process is shared by all tests and is stopped after the
 * last one.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Fixture;
import cp.OptionPanes;
import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.AvailablePlayersDlg;
import cp.gui.SelectPlayerDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** SSF against the member register stand-in in stubs/, started as a child process. */
public class SSFTest {
    /**
     * The process is shared by all tests; `stop` destroys it after the last one.
     */
    private static Process stub;

    @BeforeAll
    static void start() throws Exception {
        // The child uses the current JVM and classpath to run the Java source file directly.
        // Standard error is merged into standard output, so a single stream can be read.
        stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "stubs/MemberRegister.java", "0", "stubs/members.json")
                .redirectErrorStream(true).start();
        // `readLine` blocks until the child prints its first line, its base URL, so no test starts
        // before the server answers; if the process ends first, the line is null.
        String base = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertTrue(base != null && base.startsWith("http://"), base);
        System.setProperty("cp.ssf", base);
    }

    @AfterAll
    static void stop() throws Exception {
        // The property is cleared before the process goes down, so later code does not reach a
        // dead URL.
        System.clearProperty("cp.ssf");
        stub.destroy();
        stub.waitFor();
    }

    /**
     * Builds a list holding just the given players, so `updatePlayers` goes through only those and
     * in that order.
     */
    private static Players players(Settings settings, Player... list) {
        Players players = new Players(settings);
        for (Player p : list)
            players.add(p);
        return players;
    }

    /**
     * An SSF id of 0 makes SSF search by name, as `noHitUnknownIdAndCancel` shows; a non-zero id
     * makes it look up that id instead.
     */
    private static Player named(Player player, String first, String last, int ssfId) {
        player.setFirstName(first);
        player.setLastName(last);
        player.setSSFID(ssfId);
        return player;
    }

    /**
     * Uppdatera uppgifter in Turneringsspelare: found by name (Swedish letters folded), the stored
     * player gets the member record, a new club and the ratings valid at the tournament's start.
     */
    @Test
    void updatesTournamentPlayerFromMemberRecord() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 1);
        // The start date decides which rating list applies to the player.
        tournament.setStartDate(Date.valueOf("2024-06-01"));
        named(tournament.getPlayers().get(0), "Åsa", "Öberg", 0);
        assertEquals(List.of(), OptionPanes.answer(
                () -> SSF.updatePlayers(tournament.getPlayers(), tournament, settings, null)));

        // The tournament is loaded again from the database, so the checks below see what was
        // stored, not the objects in memory.
        Tournament loaded = new Tournament(settings);
        assertTrue(loaded.load("Test", "A"));
        Player p = loaded.getPlayers().get(0);
        assertEquals("Åsa Öberg", p.getFirstName() + " " + p.getLastName());
        assertEquals(1001, p.getSSFID());
        // `assertSame` shows that the club is the settings' own object for that name.
        assertSame(settings.getClubs().getClub("SK Exempelstaden"), p.getClub());
        assertEquals(Date.valueOf("1990-04-12"), p.getBirthdate());
        assertEquals(1790001, p.getFideID());
        assertEquals("WFM", p.getTitle());
        assertEquals("K", p.getSex());
        assertEquals("SWE", p.getFederation());
        // The three ratings are checked in the order I, Q, B.
        assertEquals(List.of(2105, 2050, 1990), List.of(p.getRatingI(), p.getRatingQ(), p.getRatingB()));
    }

    /** Two hits open Välj spelare; the second one chosen gives that member's record. */
    @Test
    void severalHitsOpenTheList() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 1);
        Player player = named(tournament.getPlayers().get(0), "Anders", "Berg", 0);
        // On the opening of the player chooser, the listener gathers all of its components. It
        // then, later on the event thread, selects the second list entry and clicks Ok.
        AWTEventListener chooser = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof SelectPlayerDialog) {
                List<Component> all = new ArrayList<>();
                collect((Container) e.getSource(), all);
                SwingUtilities.invokeLater(() -> {
                    for (Component c : all)
                        if (c instanceof JList)
                            ((JList<?>) c).setSelectedIndex(1);
                    for (Component c : all)
                        if (c instanceof JButton && ((JButton) c).getText().equals("Ok"))
                            ((JButton) c).doClick();
                });
            }
        };
        // The listener is removed in `finally`, so a failed assertion cannot leave it answering
        // dialogs in later tests.
        Toolkit.getDefaultToolkit().addAWTEventListener(chooser, AWTEvent.WINDOW_EVENT_MASK);
        try {
            assertEquals(List.of(), OptionPanes.answer(() -> SSF.updatePlayer(player, tournament, settings, null, false)));
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(chooser);
        }
        // The second hit is member 1003, so the player takes that id and that last name.
        assertEquals(1003, player.getSSFID());
        assertEquals("Bergström", player.getLastName());
    }

    /**
     * Sök in Spelarpool after the no-name message: the member found is still a new player, so the
     * button reads Spara spelare and the save stores it in the pool.
     */
    @Test
    void searchAfterNoNameStoresNewPoolPlayer() throws Exception {
        Settings settings = Fixture.newDatabase();
        AvailablePlayersDlg dlg = new AvailablePlayersDlg(settings, null);
        // `Fixture.call` and `Fixture.field` reach private methods and fields of the dialog and
        // its edit panel.
        Fixture.call(dlg, "loadAvailablePlayers");
        Object panel = Fixture.field(dlg, "editPlayerPanel");
        JButton save = Fixture.field(panel, "jButtonAdd");
        // Searching with empty name fields shows only the no-name message.
        assertEquals(List.of("Vänligen ge spelaren ett namn först."),
                OptionPanes.answer(() -> Fixture.call(panel, "jButtonSearch_actionPerformed")));
        ((JTextField) Fixture.field(panel, "jTextFieldFirstName")).setText("Åsa");
        ((JTextField) Fixture.field(panel, "jTextFieldLastName")).setText("Öberg");
        assertEquals(List.of(), OptionPanes.answer(() -> Fixture.call(panel, "jButtonSearch_actionPerformed")));
        // The found member fills in its SSF id, but the player is not yet saved, so the button
        // still offers to save a new player.
        assertEquals("1001", ((JTextField) Fixture.field(panel, "jTextFieldSSFID")).getText());
        assertEquals("Spara spelare", save.getText());
        assertEquals(List.of(), OptionPanes.answer(save::doClick));

        // Column 1 of the dialog's table holds the full name, so the saved player is listed in row
        // 0.
        assertEquals("Åsa Öberg", ((JTable) Fixture.field(dlg, "jTable")).getValueAt(0, 1));
        // A fresh `Players` loaded from the database shows that the pool holds exactly the new
        // member.
        Players pool = new Players(settings);
        pool.load();
        assertEquals(1, pool.size());
        assertEquals(1001, pool.get(0).getSSFID());
    }

    private static void collect(Container container, List<Component> all) {
        // Adds every descendant depth-first, so the list and the Ok button are found however
        // deeply they are nested.
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container)
                collect((Container) c, all);
        }
    }

    /**
     * No hit and an unknown SSF id each give their message and skip the player, also for a name
     * with a space that only begins like a member's; Avbryt on the no-hit message stops the update
     * before the next player.
     */
    @Test
    void noHitUnknownIdAndCancel() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 4);
        Player missing = named(tournament.getPlayers().get(0), "Ingen", "Sådan", 0);
        Player unknown = named(tournament.getPlayers().get(1), "Spelare", "2", 999);
        Player next = named(tournament.getPlayers().get(2), "Per", "Ek", 0);
        Player spaced = named(tournament.getPlayers().get(3), "Per Olof", "Ek", 0);

        // Each of the three messages is answered with OK, and the update goes on to the next
        // player.
        List<String> messages = OptionPanes.answer(
                () -> SSF.updatePlayers(players(settings, missing, unknown, spaced), tournament, settings, null), "OK", "OK", "OK");
        assertEquals(List.of("Kan inte hitta spelare Ingen Sådan i SSF-s medlemsregister.",
                "Kan inte hitta spelare Spelare 2 med SSF-id=999.\nKontrollera SSF-id-numret.",
                "Kan inte hitta spelare Per Olof Ek i SSF-s medlemsregister."), messages);

        // Answering Avbryt on the first message makes `updatePlayers` throw
        // `ChessPairerException`, so the next player is never looked up and keeps SSF id 0.
        OptionPanes.answer(() -> assertThrows(ChessPairerException.class,
                () -> SSF.updatePlayers(players(settings, missing, next), tournament, settings, null)), "Avbryt");
        assertEquals(0, next.getSSFID());
    }
}
