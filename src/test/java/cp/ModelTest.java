/*
 * Checks rules of results, pairing scores, the player file export and import, and closing the
 * database after a read. Each test except the last opens a fresh numbered in-memory database
 * through Fixture, so no test sees another's players or clubs. Boards are built in memory with
 * board() and are never stored.
 */
package cp;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cp.db.DB;
import cp.db.Settings;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/**
 * The rules of results and of the player files that the results tab and the import rest on.
 */
public class ModelTest {

    /**
     * Sets only the two players, with no lot numbers and the default result, which is enough for
     * Result and getPairingScore to see who sits on each side.
     */
    private static Game board(Tournament tournament, Player white, Player black) {
        Game game = new Game(new Games(tournament));
        game.setWhitePlayer(white);
        game.setBlackPlayer(black);
        return game;
    }

    @Test
    void resultScores() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 2);
        Player white = tournament.getPlayers().get(0);
        Result result = board(tournament, white, tournament.getPlayers().get(1)).getResult();

        // Schack4an: a win is 3-1, a walkover 3-0, a draw 2-2; typed points end in the type
        tournament.setPointsPerGame(4);
        // With four points per game the score types check against 3-1, 3-0 and 2-2 rather than the
        // usual 1-0 and ½-½.
        tournament.setIsChess4(true);
        result.setResultType(Result.ResultType.WHITE_WIN);
        assertEquals("3-1", result.toString());
        result.setResultType(Result.ResultType.BLACK_WIN_WO);
        assertEquals("0-3 wo", result.toString());
        result.setResultType(Result.ResultType.NO_RESULT);
        // A single side's score does not decide the result: 2 for white leaves NO_RESULT, and only
        // black's 2 on top, making the 4 points of a Schack4an draw, turns it into DRAW.
        result.addWhiteScore(2);
        assertEquals(Result.ResultType.NO_RESULT, result.getResultType());
        result.addBlackScore(2);
        assertEquals(Result.ResultType.DRAW, result.getResultType());
        // Adding 0.5 to black would make 2-2½, which must throw; the string is still "2-2"
        // afterwards, so the refused add left the score unchanged.
        assertThrows(ChessPairerException.class, () -> result.addBlackScore(0.5));
        assertEquals("2-2", result.toString());
        // The static toString writes a half as ½ and drops a leading zero, so 0.5 shows as ½, not
        // 0½.
        assertEquals("2½", Result.toString(2.5));
        assertEquals("½", Result.toString(0.5));

        // A board with one player takes only its bye; an empty board nothing
        Result bye = board(tournament, white, null).getResult();
        // The one-player board refuses an ordinary win and typed points, and the call to
        // WHITE_WIN_WO is expected not to throw.
        assertThrows(ChessPairerException.class, () -> bye.setResultType(Result.ResultType.WHITE_WIN));
        assertThrows(ChessPairerException.class, () -> bye.addWhiteScore(1));
        bye.setResultType(Result.ResultType.WHITE_WIN_WO);
        Result empty = board(tournament, null, null).getResult();
        assertThrows(ChessPairerException.class, () -> empty.setResultType(Result.ResultType.BLACK_WIN_WO));
    }

    @Test
    void pairingScoreCompensatesByesAndWalkovers() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 2);
        Player white = tournament.getPlayers().get(0);
        Game game = board(tournament, white, tournament.getPlayers().get(1));
        // A walkover win counts 1 pairing point by default and ½ once weak-player compensation is
        // on; the loser gets 0.
        game.getResult().setResultType(Result.ResultType.WHITE_WIN_WO);
        assertEquals(1, game.getPairingScore(white, 1));
        tournament.setCompensateWeakPlayerPP(true);
        assertEquals(0.5, game.getPairingScore(white, 1));
        assertEquals(0, game.getPairingScore(tournament.getPlayers().get(1), 1));
    }

    @Test
    void exportAndImport() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament tournament = Fixture.tournament(settings, "Monrad", 3, 2);
        settings.getClubs().addToDB("SK Export");
        Player player = tournament.getPlayers().get(0);
        player.setClub(settings.getClubs().getClub("SK Export"));
        tournament.update(player);
        // The file holds the two exported players, and one more line with a club that is not in
        // the database is appended by hand.
        File file = File.createTempFile("players", ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            tournament.getPlayers().export(writer);
        }
        Files.writeString(file.toPath(), "Ek\tEva\tSK Import\n", java.nio.file.StandardOpenOption.APPEND);

        // Import into an empty pool: unknown clubs are created, players already there skipped
        Players pool = new Players(settings);
        pool.load();
        // The first import takes all three lines; the second takes none, as every player is
        // already in the pool; load() then reads back exactly three.
        assertEquals(3, pool.importFromFile(file));
        assertEquals(0, pool.importFromFile(file));
        pool.load();
        assertEquals(3, pool.size());
        assertEquals("SK Export", pool.stream().filter(p -> p.getLastName().equals("1")).findFirst().get().getClub().toString());
        assertEquals("SK Import", pool.get(2).getClub().toString());

        // A line with only two fields is expected to throw NoSuchElementException.
        Files.writeString(file.toPath(), "Kort\tRad\n");
        assertThrows(NoSuchElementException.class, () -> pool.importFromFile(file));
        file.delete();
    }

    @Test
    void closeAfterRead() throws Exception {
        // Avsluta right after the start: the start has only read, and the database must still close
        System.setProperty("cp.db", "memory:closeAfterRead");
        // Uses its own named database instead of Fixture's, and only reads the last tournament
        // before closing; both close calls must complete without an exception.
        DB db = new DB();
        new Settings().getLastTournament();
        assertDoesNotThrow(db::close);
        assertDoesNotThrow(db::closeDatabase);
    }
}
