package cp.gui.web;

import cp.Round;
import cp.gui.Chess4StandingsPanel;

/**
 * Writes the Schack4an standings to the tournament's club standings page, which serves both club
 * and Schack4an standings.
 */
public class HTMLChess4Standings extends HTMLPairings {
    /**
     * Without a round nothing is done.
     */
    public void publish(Chess4StandingsPanel panel) throws Exception {
        Round round = panel.getRound();
        if (round != null) {
            publish(round.getTournament().getClubStandingsPage(), String.format("Schack4an-ställning efter rond %d %s", round.getRoundNr(), round.getTournament()),
                    panel::save);
        }
    }
}
