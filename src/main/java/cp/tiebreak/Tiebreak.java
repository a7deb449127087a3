package cp.tiebreak;

import cp.Player;
import cp.Round;

/**
 * A way to order players with equal scores, high value first. toString() is the name shown and
 * stored.
 */
public interface Tiebreak {
    public double getTiebreak(Round round, Player player);

    public String getShortName();

    public String format(double value);
}
