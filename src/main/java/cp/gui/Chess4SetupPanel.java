package cp.gui;

import cp.Tournament;

import javax.swing.JScrollPane;

// SKELETON: to be written
public class Chess4SetupPanel extends JScrollPane {
    public void setTournament(Tournament tournament) {
    }

    public void update() {
    }
}
