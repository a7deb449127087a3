/*
 * Drives the player pool dialog and the tournament players dialog through their private widgets
 * and handlers, reached with the Fixture field and call helpers. It checks each outcome by reading
 * the players or the tournament again from the fresh database that each test makes.
 * OptionPanes.answer is given the answers in the order the panes appear, and its returned list of
 * messages is compared with the expected prompts. In the first test each step depends on the one
 * before: clubs are made, then players, then edits and deletions. The second test copies a pool
 * player in, adds a player for the tournament only, and then tries to delete players after a round
 * is saved.
 */
package cp.gui;

import static cp.Fixture.call;
import static cp.Fixture.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Fixture;
import cp.Game;
import cp.Games;
import cp.OptionPanes;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Spelare > Spelarpool and Spelare > Turneringsspelare, driven through their forms.
 */
public class PlayerDialogsTest {

    /**
     * Fills only the two name fields; nothing is stored until the caller clicks the add button.
     */
    private static void type(EditPlayerPanel panel, String firstName, String lastName) throws ReflectiveOperationException {
        ((JTextField) field(panel, "jTextFieldFirstName")).setText(firstName);
        ((JTextField) field(panel, "jTextFieldLastName")).setText(lastName);
    }

    /**
     * Reads the pool from the database rather than from the dialog, so each call shows what the
     * dialog really stored.
     */
    private static Players pool(Settings settings) throws Exception {
        Players players = new Players(settings);
        players.load();
        return players;
    }

    /**
     * Selects each row whose second column equals the name. Each setRowSelectionInterval replaces
     * the earlier selection, so with duplicates the last match stays selected. With no match the
     * selection is left as it was.
     */
    private static void select(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, 1).equals(name))
                table.setRowSelectionInterval(row, row);
        }
    }

    @Test
    void poolPlayersAndClubs() throws Exception {
        // A fresh database, so the pool counts asserted later include only the players added here.
        Settings settings = Fixture.newDatabase();
        AvailablePlayersDlg dlg = new AvailablePlayersDlg(settings, null);
        call(dlg, "loadAvailablePlayers");
        EditPlayerPanel panel = field(dlg, "editPlayerPanel");
        JButton save = field(panel, "jButtonAdd");

        // A club is added; a duplicate, an empty new name and a rename are answered
        assertEquals(List.of("Ange klubbnamn", "Ange klubbnamn", "Klubben finns redan", "Byt namn på 'SK Lära' till:",
                "Klubbnamnet får inte vara tomt.", "Byt namn på 'SK Lära' till:"),
                OptionPanes.answer(() -> {
                    // The six answers pair in order with the six expected prompts. SK Lära answers
                    // each Ange klubbnamn and OK answers the duplicate notice. An empty name
                    // answers the first rename, OK answers its refusal, and SK Lärka answers the
                    // second rename.
                    call(panel, "jButtonAddClub_actionPerformed");
                    call(panel, "jButtonAddClub_actionPerformed");
                    call(panel, "jButtonChange_actionPerformed");
                    call(panel, "jButtonChange_actionPerformed");
                }, "=SK Lära", "=SK Lära", "OK", "=", "OK", "=SK Lärka"));
        // The second rename took effect on the club that was added first.
        assertEquals("SK Lärka", settings.getClubs().get(0).toString());

        // The first save has no club chosen and a rating of 1850, and that rating identifies this
        // player later.
        type(panel, "Anna", "Berg");
        ((JTextField) field(panel, "jTextFieldRatingI")).setText("1850");
        save.doClick();
        // The same name is saved twice with club index 1 chosen, and only the second save is
        // refused. The first Anna Berg has no club, so the duplicate rule takes the club into
        // account.
        assertEquals(List.of("Spelaren finns redan."), OptionPanes.answer(() -> {
            ((JComboBox<?>) field(panel, "jComboBoxClub")).setSelectedIndex(1);
            type(panel, "Anna", "Berg");
            save.doClick();
            ((JComboBox<?>) field(panel, "jComboBoxClub")).setSelectedIndex(1);
            type(panel, "Anna", "Berg");
            save.doClick();
        }));
        // A blank first name and an empty last name are refused, so the pool still holds two
        // players.
        assertEquals(List.of("Vänligen ge spelaren ett namn först."), OptionPanes.answer(() -> {
            type(panel, " ", "");
            save.doClick();
        }));
        Players players = pool(settings);
        assertEquals(2, players.size());
        // The pool's order is not relied on to find the player with the club; the other player
        // must be the first save with its rating of 1850.
        Player withClub = players.get(0).getClub() != null ? players.get(0) : players.get(1);
        assertSame(settings.getClubs().getClub("SK Lärka"), withClub.getClub());
        assertEquals(1850, (withClub == players.get(0) ? players.get(1) : players.get(0)).getRatingI());

        // The player with the club is edited; the club, still in use, cannot be removed
        panel.setPlayer(withClub);
        // The form now holds withClub, so this save renames that player instead of adding one; the
        // next read expects it at index 1.
        type(panel, "Anna", "Björk");
        save.doClick();
        assertEquals("Anna Björk", pool(settings).get(1).toString());
        // Removing the club at index 1 first asks for confirmation, answered Yes, and is then
        // refused because Anna Björk still plays for it.
        assertEquals(List.of("Är du säker på att du vill ta bort den valda klubben?",
                "En spelare spelar för denna klubb. Du kan inte ta bort den."), OptionPanes.answer(() -> {
                    ((JComboBox<?>) field(panel, "jComboBoxClub")).setSelectedIndex(1);
                    call(panel, "jButtonRemoveClub_actionPerformed");
                }, "Yes"));

        // The player without a club is deleted from the pool
        call(dlg, "loadAvailablePlayers");
        // The table was reloaded just before this, so it lists both saved players; Anna Berg is
        // the one without a club.
        select(field(dlg, "jTable"), "Anna Berg");
        // The Yes answers the delete confirmation.
        OptionPanes.answer(() -> call(dlg, "jButtonDelete_actionPerformed"), "Yes");
        players = pool(settings);
        // Only Björk remains, so the selected player was deleted and the edited one kept.
        assertEquals(1, players.size());
        assertEquals("Björk", players.get(0).getLastName());
    }

    @Test
    void tournamentPlayers() throws Exception {
        Settings settings = Fixture.newDatabase();
        // The last argument is the player count: one copied player brings the total to the 3
        // asserted below.
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 2);
        Player poolPlayer = new Player(settings);
        poolPlayer.setFirstName("Pia");
        poolPlayer.setLastName("Pool");
        // Pia Pool is stored in the pool before the dialog opens, so the pool holds exactly one
        // player.
        poolPlayer.addToAvailablePlayers();
        TournamentPlayersDialog dlg = new TournamentPlayersDialog(settings, null);
        dlg.setTournament(tournament);
        // Row 0 of the available table is Pia Pool, the only pool player.
        JTable available = field(dlg, "jTableAvailablePlayers");

        // The pool player is copied in once; a second time is a duplicate
        assertEquals(List.of("Spelare Pia Pool finns redan i turneringen."), OptionPanes.answer(() -> {
            // The same row is added twice; only the second attempt gives the duplicate message,
            // and the count of 3 shows that the first copy went in.
            for (int i = 0; i < 2; i++) {
                available.setRowSelectionInterval(0, 0);
                call(dlg, "jButtonAddPlayer_actionPerformed");
            }
        }));
        assertEquals(3, tournament.getPlayers().size());

        // A new player made in the form goes to the tournament only
        EditPlayerPanel panel = field(dlg, "editPlayerPanel");
        // A player made in the form of this dialog gets withdrawal round 3 and is stored in the
        // tournament, while the pool stays at one player.
        type(panel, "Nils", "Ny");
        ((JTextField) field(panel, "jTextFieldWithdrawn")).setText("3");
        ((JButton) field(panel, "jButtonAdd")).doClick();
        // A separate Tournament loaded from the database shows that the new player was stored and
        // not only held in memory.
        Tournament loaded = new Tournament(settings);
        loaded.load("Test", "A");
        assertEquals(4, loaded.getPlayers().size());
        assertEquals(1, pool(settings).size());
        assertEquals(3, loaded.getPlayers().stream().filter(p -> p.getLastName().equals("Ny")).findFirst().get().getWithdrawnFromRound());

        // A player on a board cannot be removed; one who is not can
        Games games = new Games(tournament);
        // Round 1 is saved with one board whose white is the first tournament player and which has
        // no black; this makes that player one who cannot be removed.
        Game game = new Game(games);
        game.setWhitePlayer(tournament.getPlayers().get(0));
        games.add(game);
        new Round(tournament, 1, games).save();
        JTable players = field(dlg, "jTableTournamentPlayers");
        // Each delete is confirmed with Yes, and the OK answers the refusal for the seated player.
        // The second message is therefore that refusal, and the delete of Pia Pool goes through.
        List<String> messages = OptionPanes.answer(() -> {
            select(players, tournament.getPlayers().get(0).toString());
            call(dlg, "jButtonDelete_actionPerformed");
            select(players, "Pia Pool");
            call(dlg, "jButtonDelete_actionPerformed");
        }, "Yes", "OK", "Yes");
        assertTrue(messages.get(1).startsWith("Du kan inte ta bort en spelare som har blivit inlottad"), messages.toString());
        loaded.load("Test", "A");
        // Back to 3 from 4: only Pia Pool was removed.
        assertEquals(3, loaded.getPlayers().size(), messages.toString());
    }
}
