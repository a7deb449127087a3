package cp.gui;

import cp.db.Settings;

import java.awt.Image;

import javax.swing.JDialog;

// SKELETON: to be written
public class SettingsDialog extends JDialog {
    public SettingsDialog(Settings settings, Image icon) {
        setModal(true);
    }

    public boolean isOk() {
        return false;
    }

    public Settings.PlayerPresentation getPlayerPresentation() {
        return null;
    }

    public int getNrOfRows() {
        return 0;
    }

    public boolean getMaxPointsImmediately() {
        return false;
    }

    public boolean getSearchForUpdate() {
        return false;
    }
}
