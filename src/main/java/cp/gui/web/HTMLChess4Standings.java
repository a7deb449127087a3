package cp.gui.web;

import cp.gui.Chess4StandingsPanel;

// SKELETON: to be written
public class HTMLChess4Standings extends HTMLPairings {
    public void publish(Chess4StandingsPanel panel) throws Exception {
    }
}
