/*
 * Holds the reflection and dialog helpers that the other GUI tests import statically, together
 * with tests that create, refuse, edit and delete tournaments through the tournament dialog.
 * Fields are read by declared name on the object's own class. withDialog handles modal dialogs: a
 * watcher thread finds the shown window and hands it to the caller's code on the event thread
 * while the action that opened it is still blocked. Stored results are checked by loading a new
 * Tournament or by counting rows in the tournaments table.
 */
package cp.gui;

import cp.*;
import cp.db.*;

import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class TournamentDialogTest {
    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void type(Object dialog, String field, String text) {
        TournamentDialogTest.<JTextField>get(dialog, field).setText(text);
    }

    static String text(Object dialog, String field) {
        return TournamentDialogTest.<JTextField>get(dialog, field).getText();
    }

    static Object selected(Object owner, String comboBox) {
        return TournamentDialogTest.<JComboBox<?>>get(owner, comboBox).getSelectedItem();
    }

    /**
     * AbstractButton covers buttons, check boxes and menu items alike, and doClick fires their
     * action listeners before it returns.
     */
    static void click(Object owner, String button) {
        TournamentDialogTest.<AbstractButton>get(owner, button).doClick();
    }

    /**
     * Compares String.valueOf of each item with the text. With no match the selection stays as it
     * was, and with several matches the last one is selected.
     */
    static void choose(Object dialog, String comboBox, String text) {
        JComboBox<?> box = get(dialog, comboBox);
        for (int i = 0; i < box.getItemCount(); i++)
            if (String.valueOf(box.getItemAt(i)).equals(text))
                box.setSelectedIndex(i);
    }

    /**
     * Runs the action; the first dialog of the type it shows goes to user on the event thread.
     */
    static <T extends JDialog> void withDialog(Class<T> type, Consumer<T> user, OptionPanes.Action action) throws Exception {
        // A one-element array lets the watcher's lambda pass a failure back out, since a lambda
        // cannot assign a captured local.
        Throwable[] failure = new Throwable[1];
        // Polls every 20 ms for a showing window of the wanted type; if several show, the last one
        // in the window list is taken.
        Thread watcher = new Thread(() -> {
            try {
                Window found = null;
                while (found == null) {
                    Thread.sleep(20);
                    for (Window window : Window.getWindows())
                        if (type.isInstance(window) && window.isShowing())
                            found = window;
                }
                Thread.sleep(300); // after an option pane's shown event, which resets its value
                Window window = found;
                // user runs on the event thread, which the modal dialog keeps dispatching while
                // action.run is blocked. On failure the throwable is kept and the window is
                // hidden, so that the modal call returns.
                SwingUtilities.invokeLater(() -> {
                    try {
                        user.accept(type.cast(window));
                    } catch (Throwable t) {
                        failure[0] = t;
                        window.setVisible(false);
                    }
                });
            } catch (InterruptedException e) {
            }
        });
        // The interrupt stops a watcher that never found a dialog. join makes sure the watcher has
        // ended before failure is read, including when the action threw.
        watcher.start();
        try {
            action.run();
        } finally {
            watcher.interrupt();
            watcher.join();
        }
        // A failure in user is rethrown on the calling thread, because an exception thrown on the
        // event thread would not fail the test.
        if (failure[0] != null)
            throw new AssertionError(failure[0]);
    }

    /**
     * Turns off update search before the window is built. MainFrame takes no arguments and is
     * built from what was stored.
     */
    static MainFrame frame(Settings settings) throws Exception {
        settings.setSearchForUpdate(false);
        return new MainFrame();
    }

    static int tournaments() throws Exception {
        // Counts the stored tournaments directly through DB's connection rather than through the
        // application's objects.
        ResultSet rs = DB.getConnection().createStatement().executeQuery("SELECT COUNT(*) FROM tournaments");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void newTournamentFromMenu() throws Exception {
        Settings settings = Fixture.newDatabase();
        MainFrame frame = frame(settings);
        withDialog(TournamentDialog.class, d -> {
            // Pairs of a field-name suffix and a value, read two at a time below; the round dates
            // are separated by spaces.
            String[] texts = {"Name", "Vår", "Group", "B", "Rounds", "7", "RatedRounds", "5", "PointsPerGame", "4",
                "ResultsPage", "r.html", "StandingsPage", "s.html", "PlayerListPage", "p.html", "RoundForRoundPage", "k.html",
                "ClubStandingsPage", "c.html", "City", "Lund", "Federation", "NOR", "StartDate", "2026-03-01", "EndDate", "2026-03-08",
                "ChiefArbiter", "Anna", "DeputyArbiter", "Bo", "TimeControl", "90+30", "RoundDates", "2026-03-01  2026-03-02"};
            for (int i = 0; i < texts.length; i += 2)
                type(d, "jTextField" + texts[i], texts[i + 1]);
            // Each box is clicked once, which toggles it. The stored values show BarredPairing,
            // CompensateWeakPlayerPP and Chess4 ending true, and ShowELO and ShowGroup ending
            // false.
            for (String box : new String[] {"BarredPairing", "CompensateWeakPlayerPP", "Chess4", "ShowELO", "ShowGroup"})
                click(d, "jCheckBox" + box);
            choose(d, "jComboBoxPairingSystem", "Berger");
            choose(d, "jComboBoxInitialPairing", "Rating");
            choose(d, "jComboBoxRatingChoice", "Blixt-ELO, annars ELO");
            TournamentDialogTiebreak tiebreaks = get(d, "jPanelTiebreak");
            tiebreaks.add("SSF Buchholz");
            tiebreaks.add("Buchholz");
            click(d, "jButtonOk");
            // Read inside user while the dialog is still in hand; OK has already set the
            // rated-round count to 5.
            assertEquals(5, d.getTournament().getNrOfRatedRounds());
        }, () -> click(frame, "jMenuItemTournamentNew"));

        // After the dialog closes, the main window has selected the new tournament and group.
        assertEquals(List.of("Vår", "B", "Vår B"), List.of(selected(frame, "jComboBoxTournaments"), selected(frame, "jComboBoxGroups"),
                get(frame, "currentTournament").toString()));
        Tournament t = new Tournament(settings);
        assertTrue(t.load("Vår", "B"));
        RoundDate second = t.getRoundDates().get(1);
        // The two round dates typed become two entries, the second for round 2, and the tiebreaks
        // keep the order in which they were added.
        assertEquals(List.of("Berger", "Rating", 7, true, true, 4, true, Tournament.RatingChoice.BLITZ_THEN_ELO, false, false,
                "r.html", "s.html", "p.html", "k.html", "c.html", "Lund", "NOR", Date.valueOf("2026-03-01"), Date.valueOf("2026-03-08"),
                "Anna", "Bo", "90+30", 2, 2, Date.valueOf("2026-03-02"), "[SSF Buchholz, Buchholz]"),
                List.of(t.getPairingSystem(), t.getInitialPairing(), t.getNrOfRounds(), t.isBarredPairing(), t.isCompensateWeakPlayerPP(),
                        t.getPointsPerGame(), t.isChess4(), t.getRatingChoice(), t.getShowELO(), t.getShowGroup(),
                        t.getResultsPage(), t.getStandingsPage(), t.getPlayerListPage(), t.getRoundForRoundPage(), t.getClubStandingsPage(),
                        t.getCity(), t.getFederation(), t.getStartDate(), t.getEndDate(), t.getChiefArbiter(), t.getDeputyArbiter(),
                        t.getTimeControl(), t.getRoundDates().size(), second.getRound(), second.getDate(), t.getSelectedTiebreaks().toString()));
        frame.dispose();
    }

    @Test
    void refusedValuesStoreNothing() throws Exception {
        Settings settings = Fixture.newDatabase();
        // An existing tournament Test with group A and no players, so that the name Test with
        // group A can be refused as a duplicate.
        Fixture.tournament(settings, "Monrad", 3, 0);
        TournamentDialog d = new TournamentDialog(settings, null);
        // Fields are corrected one at a time so that each click reaches the next check, and each
        // refusal shows exactly one message.
        type(d, "jTextFieldName", "O'Hara");
        type(d, "jTextFieldGroup", "A");
        type(d, "jTextFieldRounds", "7");
        assertEquals(List.of("Turneringsnamnet får inte innehålla apostrofer!"), OptionPanes.answer(() -> click(d, "jButtonOk")));
        type(d, "jTextFieldName", "Höst");
        type(d, "jTextFieldRounds", "sju");
        assertEquals(List.of("Antal ronder måste vara ett heltal."), OptionPanes.answer(() -> click(d, "jButtonOk")));
        type(d, "jTextFieldRounds", "7");
        type(d, "jTextFieldRoundDates", "2026-03-01 1/3");
        assertEquals(List.of("\"1/3\" är inte ett datum på formen ÅÅÅÅ-MM-DD."), OptionPanes.answer(() -> click(d, "jButtonOk")));
        type(d, "jTextFieldRoundDates", "");
        type(d, "jTextFieldName", "Test");
        assertEquals(List.of("Det finns redan en turnering med det namnet och den gruppen."), OptionPanes.answer(() -> click(d, "jButtonOk")));
        // Still one tournament, so none of the refused clicks stored anything.
        assertEquals(1, tournaments());
        type(d, "jTextFieldName", "Höst");
        // Cancel after valid values stores nothing and leaves getTournament null.
        click(d, "jButtonCancel");
        assertNull(d.getTournament());
        assertEquals(1, tournaments());
    }

    @Test
    void editFromMenuShowsAndStores() throws Exception {
        Settings settings = Fixture.newDatabase();
        // The pairing system is given as Nordic Schweizer. The dialog shows Nordisk Schweizer, and
        // after OK that name is what gets stored.
        Tournament t = Fixture.tournament(settings, "Nordic Schweizer", 7, 2);
        t.setRoundDates(new Vector<>(List.of(new RoundDate(1, Date.valueOf("2026-03-01")))));
        t.getTiebreaks().select("Buchholz");
        t.update();
        settings.setLastTournament(t);
        MainFrame frame = frame(settings);
        withDialog(TournamentDialog.class, d -> {
            // The name cannot be edited here, rated rounds show empty, and the one stored round
            // date is listed.
            assertFalse(TournamentDialogTest.<JTextField>get(d, "jTextFieldName").isEditable());
            assertEquals(List.of("Test", "Nordisk Schweizer", "7", "", "2026-03-01"), List.of(text(d, "jTextFieldName"),
                    selected(d, "jComboBoxPairingSystem"), text(d, "jTextFieldRounds"), text(d, "jTextFieldRatedRounds"), text(d, "jTextFieldRoundDates")));
            type(d, "jTextFieldRounds", "9");
            type(d, "jTextFieldResultsPage", "r.html");
            click(d, "jButtonOk");
        }, () -> click(frame, "jMenuItemTournamentSettings"));
        Tournament stored = new Tournament(settings);
        assertTrue(stored.load("Test", "A"));
        // Only the rounds and the results page were changed; the pairing system, the single round
        // date and the Buchholz tiebreak survive the save.
        assertEquals(List.of(9, "r.html", "Nordisk Schweizer", 1, "[Buchholz]"), List.of(stored.getNrOfRounds(), stored.getResultsPage(),
                stored.getPairingSystem(), stored.getRoundDates().size(), stored.getSelectedTiebreaks().toString()));
        frame.dispose();
    }

    @Test
    void deleteFromMenu() throws Exception {
        Settings settings = Fixture.newDatabase();
        settings.setLastTournament(Fixture.tournament(settings, "Monrad", 3, 2));
        MainFrame frame = frame(settings);
        // The confirmation is a JOptionPane in a JDialog; setting its value to OK_OPTION closes
        // the dialog as an OK press.
        withDialog(JDialog.class, d -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION),
                () -> click(frame, "jMenuItemTournamentDelete"));
        // Both the database table and the frame's tournament list are empty after the delete.
        assertEquals(0, tournaments());
        assertEquals(0, TournamentDialogTest.<JComboBox<?>>get(frame, "jComboBoxTournaments").getItemCount());
        // With no tournament left, Ta bort and Ångra lottning only say so.
        assertEquals(List.of("Ingen turnering vald", "Ingen turnering vald"), OptionPanes.answer(() -> {
            click(frame, "jMenuItemTournamentDelete");
            click(frame, "jMenuItemUnpair");
        }));
        frame.dispose();
    }
}
