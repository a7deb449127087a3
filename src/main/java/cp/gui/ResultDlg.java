package cp.gui;

import cp.Game;

import javax.swing.JDialog;

// SKELETON: to be written
public class ResultDlg extends JDialog {
    public ResultDlg() {
        setModal(true);
    }

    public void set(Game game) {
    }
}
