/*
 * Exercises the results tab of the main window on a stored first round of two boards. Results are
 * entered by typed keys and popup menu items, boards are appended and deleted, the LiveChess PGN
 * export is written, and then a new main window reopens the last tournament. After each change the
 * round is loaded again from the database through stored, so the assertions check what was saved
 * and not the state of the table.
 */
package cp.gui;

import static cp.Fixture.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Fixture;
import cp.Game;
import cp.Games;
import cp.OptionPanes;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The Lottning & resultat tab of the main window: results typed and chosen, boards added and
 * removed, the LiveChess export, and all of it again after a restart.
 */
public class ResultsTabTest {

    /**
     * Selects the row, then sends a KEY_TYPED event straight to those table listeners whose class
     * is in a cp package. Swing's own listeners are skipped, so only the application's key
     * handling reacts to the character.
     */
    private static void key(JTable table, int row, char key) {
        table.setRowSelectionInterval(row, row);
        KeyEvent event = new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key);
        for (KeyListener listener : table.getKeyListeners()) {
            if (listener.getClass().getName().startsWith("cp."))
                listener.keyTyped(event);
        }
    }

    /**
     * Loads Test A anew and lists round 1's results as text, one entry per stored board.
     */
    private static List<String> stored(Settings settings) throws Exception {
        Tournament tournament = new Tournament(settings);
        tournament.load("Test", "A");
        return tournament.getRounds().get(0).getGames().stream().map(g -> g.getResult().toString()).toList();
    }

    @Test
    void resultsBoardsAndRestart() throws Exception {
        Settings settings = Fixture.newDatabase();
        // With update search off, building the MainFrame below does not look for updates.
        settings.setSearchForUpdate(false);
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 4);
        Games games = new Games(tournament);
        // Board 1 pairs players 0 and 1 by index, board 2 pairs players 2 and 3.
        for (int i = 0; i < 2; i++) {
            Game game = new Game(games);
            game.setWhitePlayer(tournament.getPlayers().get(2 * i));
            game.setBlackPlayer(tournament.getPlayers().get(2 * i + 1));
            games.add(game);
        }
        games.addToPlayers();
        new Round(tournament, 1, games).save();
        // Stored as the last tournament, so the new main window opens it with this round on the
        // results tab.
        settings.setLastTournament(tournament);

        MainFrame frame = new MainFrame();
        EditResultsPanel panel = field(frame, "editResultsPanel");
        JTable table = field(panel, "jTable");
        // '1' on board 1 stores 1-0 and 'r' on board 2 stores ½-½.
        key(table, 0, '1');
        key(table, 1, 'r');
        assertEquals(List.of("1-0", "½-½"), stored(settings));

        // A sum past the game's points is refused; space clears; the popup sets a walkover
        List<String> messages = OptionPanes.answer(() -> key(table, 0, '0'));
        assertTrue(messages.get(0).startsWith("Summan av poängen"), messages.toString());
        assertEquals(List.of("1-0", "½-½"), stored(settings));
        // Space clears board 1 so that '0' then stores 0-1; board 2 is cleared before the popup's
        // black walkover is applied to it.
        key(table, 0, ' ');
        key(table, 0, '0');
        key(table, 1, ' ');
        table.setRowSelectionInterval(1, 1);
        ((JMenuItem) field(panel, "jMenuItemBlackWinWO")).doClick();
        assertEquals(List.of("0-1", "0-1 wo"), stored(settings));

        // Lägg till bord and Ta bort bord change the stored round
        Game added = panel.appendPair();
        // The appended board gets number 3 and is stored at once.
        assertEquals(3, added.getBoardNr());
        assertEquals(3, stored(settings).size());
        table.setRowSelectionInterval(0, 0);
        // Deleting board 1, answered with OK, leaves the walkover board first and the new empty
        // board second, whose result prints as an empty string.
        OptionPanes.answer(panel::deleteSelectedPair, "OK");
        assertEquals(List.of("0-1 wo", ""), stored(settings));

        // The round's boards for LiveChess
        File file = File.createTempFile("livechess", ".pgn");
        try (FileWriter writer = new FileWriter(file)) {
            panel.getRound().exportToLiveChess(writer);
        }
        String pgn = Files.readString(file.toPath());
        assertTrue(pgn.startsWith("[Event \"Test A\"]\n[Round \"1.1\"]\n[White \"Spelare 3\"]\n[Black \"Spelare 4\"]\n[Result \"*\"]\n"), pgn);
        assertTrue(pgn.contains("[Round \"1.2\"]\n[White \"\"]\n[Black \"\"]"), pgn);
        file.delete();

        // After a restart the last tournament is shown with its stored results
        frame.dispose();
        // A new MainFrame built after the old one is disposed opens the last tournament again,
        // with the walkover now on its first board.
        frame = new MainFrame();
        panel = field(frame, "editResultsPanel");
        assertEquals("Test", panel.getRound().getTournament().getName());
        assertEquals("0-1 wo", panel.getRound().getGames().get(0).getResult().toString());
        frame.dispose();
    }
}
