package cp.gui;

import cp.Player;
import cp.Round;
import cp.tiebreak.Tiebreak;

import java.util.Comparator;

/**
 * Orders players by score, then by the tournament's selected tiebreaks in order, all high first. 0
 * when all are equal.
 */
public class StandingsComparator implements Comparator<Player> {
    private Round round;

    public StandingsComparator(Round round) {
        this.round = round;
    }

    public int compare(Player a, Player b) {
        if (round == null)
            return 0;
        int result = Double.compare(b.getScore(round), a.getScore(round));
        for (Tiebreak tiebreak : round.getTournament().getSelectedTiebreaks()) {
            if (result != 0)
                break;
            result = Double.compare(b.getTiebreak(tiebreak, round), a.getTiebreak(tiebreak, round));
        }
        return result;
    }
}
