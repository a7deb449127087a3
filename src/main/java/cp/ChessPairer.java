/*
 * Launches the application by creating the main window and making it visible.
 */
package cp;

import cp.gui.MainFrame;

/**
 * Starts the program.
 */
public class ChessPairer {
    public static void main(String[] args) {
        MainFrame frame = new MainFrame();
        frame.setVisible(true);
    }
}
