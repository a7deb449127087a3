package cp.gui.web;

import cp.gui.ClubStandingsPanel;

// SKELETON: to be written
public class HTMLClubStandings extends HTMLPairings {
    public void publish(ClubStandingsPanel panel) throws Exception {
    }
}
