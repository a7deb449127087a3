package cp.pairing;

import cp.Player;
import cp.Tournament;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Nordic Swiss: Monrad's search and rules, but the players are paired in score groups. In each
 * group, ordered by rating, the upper half meets the lower half in order (1-5, 2-6, 3-7, 4-8);
 * when a pair is not allowed the other players of the lower half are tried, then those of the
 * upper half, then those of the groups below. A player left over moves down to the next group
 * and is paired there as its top player.
 */
public class NordicSchweizer extends Monrad {

    public NordicSchweizer(Tournament tournament) {
        super(tournament);
    }

    /**
     * Score high first, then rating high first, then lot number.
     */
    @Override
    Comparator<Player> ranking() {
        return Comparator.comparingDouble((Player p) -> -scores.get(p)).thenComparingInt(p -> -p.getRating())
                .thenComparingInt(Player::getLotNr);
    }

    /**
     * The group of ranked[first] is he and the rest with his score, or, when he is the only one
     * left with it, he and the next score group. Pairing the top of the group with the first of
     * its lower half each time makes the upper half meet the lower half in order.
     */
    @Override
    List<Integer> partners(BitSet rest, int first) {
        List<Integer> others = new ArrayList<Integer>(super.partners(rest, first));
        int end = 0;
        while (end < others.size() && score(others.get(end)) == score(first))
            end++;
        if (end == 0)
            while (end < others.size() && score(others.get(end)) == score(others.get(0)))
                end++;
        // others[0, end) is the group without its top player; its lower half goes first
        Collections.rotate(others.subList(0, end), 1 - (end + 1) / 2);
        return others;
    }

    private double score(int position) {
        return scores.get(ranked[position]);
    }
}
