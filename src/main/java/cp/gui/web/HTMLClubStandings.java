package cp.gui.web;

import cp.Round;
import cp.gui.ClubStandingsPanel;

/**
 * Writes the club standings of the Klubbställning tab to the tournament's club standings page.
 */
public class HTMLClubStandings extends HTMLPairings {
    /**
     * Without a round nothing is done.
     */
    public void publish(ClubStandingsPanel panel) throws Exception {
        Round round = panel.getRound();
        if (round != null) {
            publish(round.getTournament().getClubStandingsPage(), String.format("Klubbställning efter rond %d %s", round.getRoundNr(), round.getTournament()),
                    panel::save);
        }
    }
}
