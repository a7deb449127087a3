/*
 * Checks the settings dialog opened from the main window's menu, reading the stored values back
 * through a new Settings. Row counts are also checked with the dialog driven directly: bad counts
 * are refused and a blank count is accepted.
 */
package cp.gui;

import cp.*;
import cp.db.Settings;

import java.util.List;

import org.junit.jupiter.api.Test;

import static cp.gui.TournamentDialogTest.*;
import static org.junit.jupiter.api.Assertions.*;

public class SettingsDialogTest {
    @Test
    void storedFromMenuAndKeptAfterRestart() throws Exception {
        Settings settings = Fixture.newDatabase();
        settings.setLastTournament(Fixture.tournament(settings, "Monrad", 3, 1));
        MainFrame frame = frame(settings);
        // Each check box is clicked once, which toggles it. Update search was turned off by frame,
        // so it ends true.
        withDialog(SettingsDialog.class, d -> {
            choose(d, "jComboBoxPresentation", "Efternamn, Förnamn");
            type(d, "jTextFieldRows", "20");
            click(d, "jCheckBoxMaxPoints");
            click(d, "jCheckBoxSearchForUpdate");
            click(d, "jButtonOk");
        }, () -> click(frame, "jMenuItemSettings"));
        // The open tournament's players are shown last name first at once.
        assertEquals("1, Spelare", TournamentDialogTest.<Tournament>get(frame, "currentTournament").getPlayers().get(0).toString());
        // A new Settings reads the values back from storage.
        Settings restarted = new Settings();
        assertEquals(List.of(Settings.PlayerPresentation.LAST_FIRST, 20, false, true), List.of(restarted.getPlayerPresentation(),
                restarted.getNrOfRows(), restarted.getMaxPointsImmediately(), restarted.getSearchForUpdate()));
        frame.dispose();
    }

    @Test
    void rowsChecked() throws Exception {
        Settings settings = Fixture.newDatabase();
        SettingsDialog d = new SettingsDialog(settings, null);
        // Both a word and 0 are refused and leave isOk false.
        for (String rows : new String[] {"tjugo", "0"}) {
            type(d, "jTextFieldRows", rows);
            assertTrue(OptionPanes.answer(() -> click(d, "jButtonOk")).get(0).startsWith("Rader per kolumn måste"));
            assertFalse(d.isOk());
        }
        // Cancel also leaves isOk false.
        click(d, "jButtonCancel");
        assertFalse(d.isOk());
        // A blank row count is accepted and read back as Integer.MAX_VALUE.
        type(d, "jTextFieldRows", " ");
        click(d, "jButtonOk");
        assertTrue(d.isOk());
        assertEquals(Integer.MAX_VALUE, d.getNrOfRows());
    }
}
