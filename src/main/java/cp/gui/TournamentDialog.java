package cp.gui;

import cp.Tournament;
import cp.db.Settings;

import java.awt.Image;

import javax.swing.JDialog;

// SKELETON: to be written
public class TournamentDialog extends JDialog {
    public TournamentDialog(Settings settings, Image icon) {
        setModal(true);
    }

    public void setTournament(Tournament tournament) {
    }

    public Tournament getTournament() {
        return null;
    }
}
