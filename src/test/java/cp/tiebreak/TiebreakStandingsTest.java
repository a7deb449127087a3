package cp.tiebreak;

import cp.Fixture;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;
import cp.gui.StandingsComparator;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class TiebreakStandingsTest {
    /**
     * Adds round nr with its results, boards like "1-2W": players by start number, then W, D or
     * L (won, drawn, lost by white), w or l (walkover won by white or black) or - (no result);
     * "3" is a bye.
     */
    public static Round round(Tournament t, int nr, String... boards) throws Exception {
        List<Player> players = List.copyOf(t.getPlayers());
        Games games = new Games(t);
        for (String board : boards) {
            String[] p = board.replaceAll("\\D", " ").trim().split(" ");
            Game game = new Game(games);
            game.setWhitePlayer(players.get(Integer.parseInt(p[0]) - 1));
            if (p.length > 1)
                game.setBlackPlayer(players.get(Integer.parseInt(p[1]) - 1));
            games.add(game);
        }
        games.addToPlayers();
        Round round = new Round(t, nr, games);
        t.getRounds().add(round);
        round.save();
        for (int i = 0; i < boards.length; i++) {
            char c = boards[i].charAt(boards[i].length() - 1);
            Game game = games.get(i);
            game.getResult().setResultType(Character.isDigit(c) ? ResultType.WHITE_WIN_WO : ResultType.values()["-WDLwl".indexOf(c)]);
            game.update();
        }
        return round;
    }

    static double[] values(Tiebreak tiebreak, Round round) {
        return round.getTournament().getPlayers().stream().mapToDouble(p -> p.getTiebreak(tiebreak, round)).toArray();
    }

    @Test
    void buchholzVariantsOnKnownTournament() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Monrad", 3, 4);
        Round r2 = round(t, 1, "1-2W", "3-4D");
        r2 = round(t, 2, "1-3D", "2-4W");
        Round r3 = round(t, 3, "4-1L", "2-3L");
        // Scores 2½, 1, 2, ½.
        assertArrayEquals(new double[] {3.5, 5, 4, 5.5}, values(new TiebreakBuchholz(), r3));
        // Lowest and highest opponent dropped.
        assertArrayEquals(new double[] {1, 2, 1, 2}, values(new TiebreakMedianBuchholz(), r3));
        // Lowest opponent dropped.
        assertArrayEquals(new double[] {3, 4.5, 3.5, 4.5}, values(new TiebreakSSFBuchholz(), r3));
        // Median drops nothing in the first two rounds, SSF drops from round 2.
        assertArrayEquals(new double[] {2, 2, 2, 2}, values(new TiebreakMedianBuchholz(), r2));
        assertArrayEquals(new double[] {1, 1.5, 1.5, 1}, values(new TiebreakSSFBuchholz(), r2));
    }

    @Test
    void byesAndWalkoversInBuchholz() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Monrad", 3, 3);
        round(t, 1, "1-2W", "3");
        Round r2 = round(t, 2, "3-1w", "2");
        // Scores 1, 1, 2. A bye adds half a game's points a round; an opponent's bye or walkover
        // win counts half, a lost walkover nothing.
        assertArrayEquals(new double[] {1.5, 2, 2}, values(new TiebreakBuchholz(), r2));
        // SSF: an opponent's bye counts a win, a walkover win its points; one's own bye is dropped.
        assertArrayEquals(new double[] {2, 1, 1}, values(new TiebreakSSFBuchholz(), r2));
        // and an opponent's game still to be played half.
        assertEquals(1.5, values(new TiebreakSSFBuchholz(), round(t, 3, "1-2-", "3"))[2]);
        // Median: a bye counts the game's points a round.
        assertArrayEquals(new double[] {1.5, 3, 3}, values(new TiebreakMedianBuchholz(), r2));
    }

    @Test
    void internalMeeting() throws Exception {
        Tournament t = Fixture.tournament(Fixture.newDatabase(), "Monrad", 2, 4);
        List<Player> p = List.copyOf(t.getPlayers());
        round(t, 1, "1-2W", "3-4W");
        Round r2 = round(t, 2, "1-3L", "2-4W");
        // Scores 1, 1, 2, 0: players 1 and 2 tie, and 1 won their game.
        Tiebreaks tiebreaks = t.getTiebreaks();
        tiebreaks.select("inbördes möte");
        assertEquals(List.of("Buchholz", "Median Buchholz", "SSF Buchholz", "Manuell särskiljning"), tiebreaks.getAvailableTiebreaks().stream().map(Object::toString).toList());
        assertArrayEquals(new double[] {1, 0, 0, 0}, values(tiebreaks.getSelectedTiebreaks().get(0), r2));
        assertTrue(new StandingsComparator(r2).compare(p.get(0), p.get(1)) < 0);
        // A tiebreak chosen before it parts them (Buchholz 3 and 1), so their game does not count.
        t.setTiebreaks(new Tiebreaks());
        t.getTiebreaks().select("Buchholz");
        t.getTiebreaks().select("Inbördes möte");
        assertEquals(0, p.get(0).getTiebreak(t.getSelectedTiebreaks().get(1), r2));
    }
}
