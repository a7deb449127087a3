package cp.gui.web;

import cp.gui.PlayerListPanel;

// SKELETON: to be written
public class HTMLPlayerList extends HTMLPairings {
    public void publish(PlayerListPanel panel) throws Exception {
    }
}
