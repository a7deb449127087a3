package cp.tiebreak;

import cp.Player;
import cp.Round;

/**
 * The value the arbiter gives each player by hand (EditPlayerPanel).
 */
public class TiebreakManual implements Tiebreak {
    public double getTiebreak(Round round, Player player) {
        return player.getManualTiebreak();
    }

    public String toString() {
        return "Manuell särskiljning";
    }

    public String getShortName() {
        return "Man";
    }

    public String format(double value) {
        return Integer.toString((int) value);
    }
}
