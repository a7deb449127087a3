package cp.gui.web;

import cp.gui.StandingsPanel;

// SKELETON: to be written
public class HTMLStandings extends HTMLPairings {
    public void publish(StandingsPanel panel) throws Exception {
    }
}
