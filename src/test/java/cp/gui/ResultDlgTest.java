/*
 * Checks the result dialog in two ways, using the reflection and dialog helpers of
 * TournamentDialogTest. In the first, a running main window opens it from the popup menu of the
 * results table. In the second, it is driven directly against a game. The direct case runs through
 * refused scores and a board that has only one player, and after each refusal the game's result
 * must be unchanged.
 */
package cp.gui;

import cp.*;
import cp.db.Settings;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static cp.gui.EditPairDialogTest.*;
import static cp.gui.TournamentDialogTest.*;
import static org.junit.jupiter.api.Assertions.*;

public class ResultDlgTest {
    @Test
    void scoresFromPopupMenu() throws Exception {
        Settings settings = Fixture.newDatabase();
        round(settings);
        MainFrame frame = frame(settings);
        EditResultsPanel panel = get(frame, "editResultsPanel");
        // Row 0 is selected first, so the popup item opens the dialog for board 1.
        TournamentDialogTest.<JTable>get(panel, "jTable").setRowSelectionInterval(0, 0);
        // The dialog starts with white's score of 1 and then takes ½ and 0,5, so both the fraction
        // sign and a decimal comma are read as a half.
        withDialog(ResultDlg.class, d -> {
            assertEquals("1", text(d, "jTextFieldWhite"));
            type(d, "jTextFieldWhite", "½");
            type(d, "jTextFieldBlack", "0,5");
            click(d, "jButtonOk");
        }, () -> click(panel, "jMenuItemEditResult"));
        assertEquals("Spelare 1 1 - Spelare 2 2 DRAW", stored(settings, 1));
        frame.dispose();
    }

    @Test
    void scoresChecked() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = round(settings);
        Round round = t.getRounds().get(0);
        Game game = round.getGames().get(0);
        ResultDlg d = new ResultDlg();
        d.set(game);
        String notANumber = "Poängen måste vara tal från 0 och uppåt, t.ex. 1, ½ eller 2,5.";
        // Each case holds two scores and the start of the single expected message: a non-number, a
        // negative score, and a sum of 2. After each refusal the game still reads 1-0.
        for (String[] scores : new String[][] {{"x", "0", notANumber}, {"-1", "2", notANumber}, {"1", "1", "Summan av poängen (2)"}}) {
            type(d, "jTextFieldWhite", scores[0]);
            type(d, "jTextFieldBlack", scores[1]);
            List<String> messages = OptionPanes.answer(() -> click(d, "jButtonOk"));
            assertTrue(messages.size() == 1 && messages.get(0).startsWith(scores[2]), messages.toString());
            assertEquals("1-0", game.getResult().toString());
        }
        // A board with only a white player and a walkover result: OK is refused and the result
        // stays 1-0 wo.
        Game bye = new Game(round.getGames());
        bye.setWhitePlayer(t.getPlayers().get(2));
        round.append(bye);
        bye.getResult().setResultType(Result.ResultType.WHITE_WIN_WO);
        d.set(bye);
        assertTrue(OptionPanes.answer(() -> click(d, "jButtonOk")).get(0).startsWith("Ett bord utan två spelare"));
        assertEquals("1-0 wo", bye.getResult().toString());
    }
}
