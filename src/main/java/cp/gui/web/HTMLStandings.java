package cp.gui.web;

import cp.Round;
import cp.gui.StandingsPanel;

/**
 * Writes the standings of the Ställning tab to the tournament's standings page.
 */
public class HTMLStandings extends HTMLPairings {
    /**
     * Without a round nothing is done.
     */
    public void publish(StandingsPanel panel) throws Exception {
        Round round = panel.getRound();
        if (round != null) {
            publish(round.getTournament().getStandingsPage(), String.format("Ställning efter rond %d %s", round.getRoundNr(), round.getTournament()),
                    panel::save);
        }
    }
}
