package cp.gui.web;

import cp.Round;
import cp.gui.AlphabeticalPairingPanel;

import javax.swing.JFileChooser;

/**
 * Writes the alphabetical pairing list in a number of side-by-side columns. The tournament has no
 * page for it, so a save dialog asks for the file.
 */
public class HTMLAlphabeticalPairings extends HTMLPairings {
    private int columns;

    /**
     * @param columns number of player columns side by side (the menu offers 1 to 8)
     */
    public HTMLAlphabeticalPairings(int columns) {
        this.columns = columns;
    }

    /**
     * Without a round, or when the dialog is cancelled, nothing is done.
     * @param maxRows rows per column before a new block with its own header row starts
     */
    public void publish(AlphabeticalPairingPanel panel, int maxRows) throws Exception {
        Round round = panel.getRound();
        if (round != null) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION) {
                publish(chooser.getSelectedFile().getPath(), String.format("Alfabetisk lottning rond %d %s", round.getRoundNr(), round.getTournament()),
                        (document, body) -> panel.save(document, body, maxRows, columns));
            }
        }
    }
}
