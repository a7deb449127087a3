package cp.pairing;

import cp.ChessPairerException;
import cp.Club;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Tournament;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Monrad: the players are ranked by score, then lot number, and the top unpaired player meets the
 * next one he may meet. He may not meet a player he has met, nor, with barred pairing
 * (laglottning), one of his club. When the last players cannot be paired, earlier pairs are
 * undone and tried anew, so a pairing is found whenever one exists. With an odd number of players
 * the lowest-ranked player without an earlier bye gets the bye, or the next one up when the rest
 * cannot be paired then.
 */
public class Monrad extends Pairing {
    /**
     * The players of the round, best ranked first; the search works on their positions here.
     */
    Player[] ranked;
    /**
     * Points from the earlier rounds, as pairing counts them (Game.getPairingScore).
     */
    Map<Player, Double> scores = new HashMap<Player, Double>();
    private boolean[][] allowed;
    private Club[] clubs;
    private Set<BitSet> failed = new HashSet<BitSet>();
    private LinkedList<int[]> pairs = new LinkedList<int[]>();

    public Monrad(Tournament tournament) {
        super(tournament);
    }

    /**
     * Score high first, then lot number.
     */
    Comparator<Player> ranking() {
        return Comparator.comparingDouble((Player p) -> -scores.get(p)).thenComparingInt(Player::getLotNr);
    }

    /**
     * The players that ranked[first] may be paired with, in the order they are tried: here the
     * rest in ranking order.
     */
    List<Integer> partners(BitSet rest, int first) {
        return rest.stream().boxed().toList();
    }

    public Games pair() throws ChessPairerException {
        int roundNr = tournament.getRounds().size() + 1;
        List<Player> players = new ArrayList<Player>();
        for (Player player : giveLotNumbers(roundNr)) {
            if (plays(player, roundNr)) {
                double score = 0;
                for (Game game : player.getGames())
                    score += game.getPairingScore(player, roundNr);
                scores.put(player, score);
                players.add(player);
            }
        }
        players.sort(ranking());
        ranked = players.toArray(new Player[0]);
        int n = ranked.length;
        allowed = new boolean[n][n];
        clubs = new Club[n];
        for (int i = 0; i < n; i++)
            clubs[i] = tournament.isBarredPairing() ? ranked[i].getClub() : null;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++)
                allowed[i][j] = i != j && !met(ranked[i], ranked[j]) && (clubs[i] == null || clubs[i] != clubs[j]);
        }
        BitSet all = new BitSet();
        all.set(0, n);
        Games games = new Games(tournament);
        if (n % 2 == 0) {
            if (search(all))
                addPairs(games);
            return games;
        }
        for (int bye = n - 1; bye >= 0; bye--) {
            if (hadBye(ranked[bye]))
                continue;
            all.clear(bye);
            if (search(all)) {
                addPairs(games);
                add(games, ranked[bye], null);
                break;
            }
            all.set(bye);
        }
        return games;
    }

    /**
     * Pairs the top player of rest with his partners in turn, and the others after him; on
     * success the pairs, top board first, are in pairs. Rest is as before on return. A set of
     * players found impossible to pair is remembered, so no set is tried twice, and one where a
     * club has more than half the players (barred pairing) is not tried at all.
     */
    private boolean search(BitSet rest) {
        int first = rest.nextSetBit(0);
        if (first < 0)
            return true;
        if (failed.contains(rest))
            return false;
        Map<Club, Integer> members = new HashMap<Club, Integer>();
        for (int i = first; i >= 0; i = rest.nextSetBit(i + 1)) {
            if (clubs[i] != null && members.merge(clubs[i], 1, Integer::sum) * 2 > rest.cardinality())
                return false;
        }
        rest.clear(first);
        for (int partner : partners(rest, first)) {
            if (!allowed[first][partner])
                continue;
            rest.clear(partner);
            boolean paired = search(rest);
            rest.set(partner);
            if (paired) {
                rest.set(first);
                pairs.addFirst(new int[] {first, partner});
                return true;
            }
        }
        rest.set(first);
        failed.add((BitSet) rest.clone());
        return false;
    }

    /**
     * White goes to the player with fewer whites, then to the one who had black last; otherwise
     * to the higher-ranked player on odd boards and the other on even boards.
     */
    private void addPairs(Games games) throws ChessPairerException {
        for (int[] pair : pairs) {
            Player a = ranked[pair[0]];
            Player b = ranked[pair[1]];
            int whites = whites(a) - whites(b);
            boolean aWhite;
            if (whites != 0)
                aWhite = whites < 0;
            else if (hadBlackLast(a) != hadBlackLast(b))
                aWhite = hadBlackLast(a);
            else
                aWhite = games.size() % 2 == 0;
            add(games, aWhite ? a : b, aWhite ? b : a);
        }
    }

    private static boolean met(Player player, Player other) {
        for (Game game : player.getGames()) {
            if (game.getOpponent(player) == other)
                return true;
        }
        return false;
    }

    private static boolean hadBye(Player player) {
        return met(player, null);
    }

    private static int whites(Player player) {
        int whites = 0;
        for (Game game : player.getGames()) {
            if (game.getWhitePlayer() == player && game.getBlackPlayer() != null)
                whites++;
        }
        return whites;
    }

    private static boolean hadBlackLast(Player player) {
        boolean black = false;
        for (Game game : player.getGames()) {
            if (game.getOpponent(player) != null)
                black = game.getBlackPlayer() == player;
        }
        return black;
    }
}
