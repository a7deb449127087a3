package cp.gui.web;

import cp.Tournament;
import cp.gui.PlayerListPanel;

/**
 * Writes the tournament's players, in the order of the Spelare tab, to its player list page.
 */
public class HTMLPlayerList extends HTMLPairings {
    /**
     * Without a tournament nothing is done.
     */
    public void publish(PlayerListPanel panel) throws Exception {
        Tournament tournament = panel.getTournament();
        if (tournament != null) {
            publish(tournament.getPlayerListPage(), "Spelarlista " + tournament, panel::save);
        }
    }
}
