package cp.gui;

import cp.Game;
import cp.Round;

import javax.swing.JDialog;

// SKELETON: to be written
public class EditPairDialog extends JDialog {
    public EditPairDialog(Round round) {
        setModal(true);
    }

    public void setGame(Game game) {
    }
}
