/*
 * Drives EditPairDialog as a user would: appending a pair from the menu, editing a board by
 * double-clicking the results table, and the checks on the players chosen. Each test first stores
 * a one-board round with round(), then reads the board back from the database through a newly
 * loaded tournament with stored(). The frame, dialog and widget helpers come from
 * TournamentDialogTest.
 */
package cp.gui;

import cp.*;
import cp.db.Settings;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static cp.gui.TournamentDialogTest.*;
import static org.junit.jupiter.api.Assertions.*;

public class EditPairDialogTest {
    /**
     * Last tournament: 4 players, round 1: Spelare 1 (lot 1) - Spelare 2 (lot 2) 1-0.
     */
    static Tournament round(Settings settings) throws Exception {
        Tournament t = Fixture.tournament(settings, "Monrad", 3, 4);
        Games games = new Games(t);
        Game game = new Game(games);
        Player white = t.getPlayers().get(0), black = t.getPlayers().get(1);
        white.setLotNr(1);
        black.setLotNr(2);
        game.setWhitePlayer(white);
        game.setBlackPlayer(black);
        game.setWhiteLotNr(1);
        game.setBlackLotNr(2);
        games.add(game);
        // Adds the game to the players' own game lists; playersChecked later expects these lists
        // to change when a player is removed from the board.
        games.addToPlayers();
        Round round = new Round(t, 1, games);
        t.getRounds().add(round);
        round.save();
        // The result is set only after the round is saved, and game.update() then writes it to the
        // stored board.
        game.getResult().setResultType(Result.ResultType.WHITE_WIN);
        game.update();
        settings.setLastTournament(t);
        return t;
    }

    static String stored(Settings settings, int board) throws Exception {
        // Loads by Fixture's name "Test" and group "A", so it reports the database contents rather
        // than the objects the dialog changed; board is counted from 1.
        Tournament t = new Tournament(settings);
        t.load("Test", "A");
        Game g = t.getRounds().get(0).getGames().get(board - 1);
        return g.getWhitePlayer() + " " + g.getWhiteLotNr() + " - " + g.getBlackPlayer() + " " + g.getBlackLotNr() + " " + g.getResult().getResultType();
    }

    @Test
    void appendFromMenu() throws Exception {
        Settings settings = Fixture.newDatabase();
        round(settings);
        MainFrame frame = frame(settings);
        withDialog(EditPairDialog.class, d -> {
            choose(d, "jComboBoxWhite", "Spelare 3");
            choose(d, "jComboBoxBlack", "Spelare 4");
            click(d, "jButtonOk");
        }, () -> click(frame, "jMenuItemAppendPair"));
        // An appended pair gets no lot numbers, stored as 0, and no result.
        assertEquals("Spelare 3 0 - Spelare 4 0 NO_RESULT", stored(settings, 2));
        frame.dispose();
    }

    @Test
    void editOnDoubleClick() throws Exception {
        Settings settings = Fixture.newDatabase();
        round(settings);
        MainFrame frame = frame(settings);
        JTable table = get(get(frame, "editResultsPanel"), "jTable");
        table.setRowSelectionInterval(0, 0);
        withDialog(EditPairDialog.class, d -> {
            choose(d, "jComboBoxWhite", "Spelare 2");
            choose(d, "jComboBoxBlack", "Spelare 1");
            click(d, "jButtonOk");
        }, () -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        assertEquals("Spelare 2 2 - Spelare 1 1 NO_RESULT", stored(settings, 1));
        frame.dispose();
    }

    /**
     * Same player on both sides refused; unchanged players keep the result; one player: bye.
     */
    @Test
    void playersChecked() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = round(settings);
        Game game = t.getRounds().get(0).getGames().get(0);
        EditPairDialog d = new EditPairDialog(t.getRounds().get(0));
        d.setGame(game);
        choose(d, "jComboBoxBlack", "Spelare 1");
        // The refusal message is answered with the pane's first button, and it is the only message
        // shown.
        assertEquals(List.of("En spelare kan inte möta sig själv."), OptionPanes.answer(() -> click(d, "jButtonOk")));
        choose(d, "jComboBoxBlack", "Spelare 2");
        click(d, "jButtonOk");
        assertEquals("Spelare 1 1 - Spelare 2 2 WHITE_WIN", stored(settings, 1));
        // Index 0 of the white box leaves white empty, so the board becomes black's walkover and
        // Spelare 1 loses the game from his list.
        TournamentDialogTest.<JComboBox<?>>get(d, "jComboBoxWhite").setSelectedIndex(0);
        click(d, "jButtonOk");
        assertEquals("null 0 - Spelare 2 2 BLACK_WIN_WO", stored(settings, 1));
        assertEquals(List.of(), t.getPlayers().get(0).getGames());
        assertEquals(List.of(game), t.getPlayers().get(1).getGames());
    }
}
