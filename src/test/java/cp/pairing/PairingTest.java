package cp.pairing;

import cp.ChessPairerInfoException;
import cp.Fixture;
import cp.Game;
import cp.OptionPanes;
import cp.Player;
import cp.Result;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Pairing through Tournament.pair(), as Lotta nästa rond does. Boards are written as
 * "white-black" lot numbers, a bye as the lot number alone.
 */
public class PairingTest {

    static String boards(Round round) {
        StringBuilder s = new StringBuilder();
        for (Game game : round.getGames()) {
            s.append(s.length() > 0 ? " " : "").append(game.getWhiteLotNr());
            if (game.getBlackPlayer() != null)
                s.append("-").append(game.getBlackLotNr());
            else
                assertEquals(Result.ResultType.WHITE_WIN_WO, game.getResult().getResultType());
        }
        return s.toString();
    }

    /**
     * Pairs the next round and enters its results: the lower lot number wins.
     */
    static String pairAndPlay(Tournament t) throws Exception {
        t.pair();
        Round round = t.getRounds().lastElement();
        for (Game game : round.getGames()) {
            if (game.getBlackPlayer() != null) {
                game.getResult().setResultType(game.getWhiteLotNr() < game.getBlackLotNr()
                        ? Result.ResultType.WHITE_WIN : Result.ResultType.BLACK_WIN);
                game.update();
            }
        }
        return boards(round);
    }

    static Tournament clubs(String system, int players, int... inClub) throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = Fixture.tournament(settings, system, 3, players);
        t.setBarredPairing(true);
        t.update();
        settings.getClubs().addToDB("SK Lag");
        for (int i : inClub) {
            Player player = t.getPlayers().get(i - 1);
            player.setClub(settings.getClubs().getClub("SK Lag"));
            t.update(player);
        }
        return t;
    }

    /**
     * Top player meets the next he may meet; the bye goes to the lowest without one and scores
     * the win; white to fewer whites, then black last, then by board.
     */
    @Test
    void monrad() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Monrad", 4, 7);
        assertEquals("1-2 4-3 5-6 7", pairAndPlay(t));
        assertEquals("3-1 7-5 2-4 6", pairAndPlay(t));
        assertEquals(1.0, t.getPlayers().get(5).getScore(t.getRounds().lastElement()));
        assertEquals("1-5 3-2 6-7 4", pairAndPlay(t));
        assertEquals("6-1 5-2 4-7 3", pairAndPlay(t));
    }

    /**
     * Upper half against lower half in each score group, another order when a pair has met, and
     * a lone leader moves down to the next group.
     */
    @Test
    void nordicSchweizer() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Nordisk Schweizer", 4, 7);
        assertEquals("1-4 5-2 3-6 7", pairAndPlay(t));
        assertEquals("1-3 2-7 4-5 6", pairAndPlay(t));
        assertEquals("2-1 7-3 6-4 5", pairAndPlay(t));
        assertEquals("5-1 3-2 6-7 4", pairAndPlay(t));
    }

    /**
     * Same club is not paired, earlier pairs are undone when the last cannot be paired, the bye
     * moves up when the rest cannot be paired, and an impossible pairing is refused.
     */
    @Test
    void barredPairing() throws Exception {
        assertEquals("1-3 4-2", pairAndPlay(clubs("Monrad", 4, 3, 4)));
        assertEquals("1-3 2", pairAndPlay(clubs("Nordisk Schweizer", 3, 1, 2)));
        Tournament t = clubs("Monrad", 4, 1, 2, 3);
        ChessPairerInfoException e = assertThrows(ChessPairerInfoException.class, t::pair);
        assertTrue(e.getMessage().contains("ta bort laglottning"), e.getMessage());
    }

    @Test
    void berger() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Berger", 5, 6);
        t.pair();
        assertEquals(5, t.getRounds().size());
        assertEquals("1-6 2-5 3-4", boards(t.getRounds().get(0)));
        assertEquals("6-4 5-3 1-2", boards(t.getRounds().get(1)));
        Set<String> pairs = new HashSet<String>();
        for (Round round : t.getRounds()) {
            for (Game game : round.getGames())
                pairs.add(Math.min(game.getWhiteLotNr(), game.getBlackLotNr()) + "-" + Math.max(game.getWhiteLotNr(), game.getBlackLotNr()));
        }
        assertEquals(15, pairs.size());

        t = Fixture.tournament(Fixture.newDatabase(), "Berger", 5, 5);
        t.pair();
        for (Player player : t.getPlayers())
            assertEquals(1, player.getGames().stream().filter(g -> g.getBlackPlayer() == null).count());

        Tournament more = Fixture.tournament(Fixture.newDatabase(), "Berger", 5, 4);
        assertEquals(1, OptionPanes.answer(more::pair, "Yes").size());
        for (Player player : more.getPlayers())
            assertEquals(2, player.getGames().stream().filter(g -> g.getBlackPlayer() == null).count());

        Tournament few = Fixture.tournament(Fixture.newDatabase(), "Berger", 4, 6);
        ChessPairerInfoException e = assertThrows(ChessPairerInfoException.class, few::pair);
        assertEquals("För att lotta en Berger-turnering med 6 spelare krävs minst 5 ronder.", e.getMessage());

        assertEquals(1, OptionPanes.answer(t::unpair, "Yes").size());
        assertEquals(0, t.getRounds().size());
    }

    @Test
    void withdrawn() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Monrad", 4, 5);
        Player player = t.getPlayers().get(0);
        player.setWithdrawnFromRound(3);
        t.update(player);
        pairAndPlay(t);
        pairAndPlay(t);
        assertTrue(t.getRounds().lastElement().getGames().hasPlayer(player));
        assertEquals("2-3 5-4", pairAndPlay(t));
        assertFalse(t.getRounds().lastElement().getGames().hasPlayer(player));
    }

    /**
     * Random lot numbers are kept from round 1, also in a reloaded tournament, so round 2 paired
     * again after Ångra lottning is the same.
     */
    @Test
    void unpair() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = Fixture.tournament(settings, "Monrad", 4, 9);
        t.setInitialPairing("Slumpad");
        t.update();
        pairAndPlay(t);
        String round2 = boards(t.getRounds().get(0)) + " / " + pairAndPlay(t);
        Tournament loaded = new Tournament(settings);
        loaded.load("Test", "A");
        loaded.unpair();
        assertEquals(1, loaded.getRounds().size());
        loaded.pair();
        assertEquals(round2, boards(loaded.getRounds().get(0)) + " / " + boards(loaded.getRounds().get(1)));
    }

    @Test
    void missingResult() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Nordisk Schweizer", 4, 4);
        t.pair();
        ChessPairerInfoException e = assertThrows(ChessPairerInfoException.class, t::pair);
        assertEquals("Alla matcher i rond 1 måste ha resultat innan nästa rond kan lottas!", e.getMessage());
    }
}
