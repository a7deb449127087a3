package cp.gui.web;

import cp.gui.AlphabeticalPairingPanel;

// SKELETON: to be written
public class HTMLAlphabeticalPairings extends HTMLPairings {
    public HTMLAlphabeticalPairings(int columns) {
    }

    public void publish(AlphabeticalPairingPanel panel, int maxRows) throws Exception {
    }
}
