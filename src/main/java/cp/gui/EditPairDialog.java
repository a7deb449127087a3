/*
 * A modal dialog that reassigns the two players of an existing board of a round. The constructor
 * fills both combo boxes once from the round's tournament players, setGame selects the board's
 * present players, and OK writes any change into the Game and saves it with game.update(). setGame
 * must be called before the dialog is shown, since OK reads the stored game. Cancel only hides the
 * dialog and leaves the game untouched.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Result;
import cp.Round;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Chooses white and black of one board of a round among the tournament's players (Lägg till bord,
 * Editera bord). A side may be left blank: a board with one player is that player's bye.
 */
public class EditPairDialog extends JDialog {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelWhite = new JLabel();
    private JComboBox<Player> jComboBoxWhite = new JComboBox<Player>();
    private JLabel jLabelBlack = new JLabel();
    private JComboBox<Player> jComboBoxBlack = new JComboBox<Player>();
    private JLabel jLabelInfo = new JLabel();
    private JPanel jPanelButtons = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    /**
     * Fixed at construction; the player lists are built from it only once, in jbInit.
     */
    private Round round;
    /**
     * The board being edited, set by setGame; null until then.
     */
    private Game game;

    public EditPairDialog(Round round) {
        this.round = round;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
        setModal(true);
        getContentPane().setLayout(gridBagLayout1);
        jLabelWhite.setText("Vit");
        jLabelBlack.setText("Svart");
        jLabelInfo.setText("Tom sida = ingen spelare (frirond).");
        // The blank first entry (null) is a side without a player.
        jComboBoxWhite.addItem(null);
        jComboBoxBlack.addItem(null);
        // Each player goes into both lists, so the same player can be picked on both sides; OK
        // rejects that case.
        for (Player player : round.getTournament().getPlayers()) {
            jComboBoxWhite.addItem(player);
            jComboBoxBlack.addItem(player);
        }
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed();
            }
        });
        jButtonCancel.setText("Avbryt");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        getContentPane().add(jLabelWhite, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jComboBoxWhite, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jLabelBlack, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jComboBoxBlack, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jLabelInfo, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(jButtonOk);
        pack();
    }

    public void setGame(Game game) {
        this.game = game;
        // For example "Bord 3, " followed by the round's string form.
        setTitle("Bord " + game.getBoardNr() + ", " + round);
        // A side without a player (null) gives a null selection, which OK reads back as no player.
        jComboBoxWhite.setSelectedItem(game.getWhitePlayer());
        jComboBoxBlack.setSelectedItem(game.getBlackPlayer());
    }

    /**
     * Only a change of players is stored. The old result belonged to the old players, so the board
     * then gets no result with two players and the bye (a walkover win) with one. The players' game
     * lists follow the change, and each side takes its player's lot number.
     */
    private void jButtonOk_actionPerformed() {
        Player white = (Player) jComboBoxWhite.getSelectedItem();
        Player black = (Player) jComboBoxBlack.getSelectedItem();
        // The white != null test lets both sides be blank: two nulls pass here and end up as a
        // board with NO_RESULT.
        if (white != null && white == black) {
            JOptionPane.showMessageDialog(this, "En spelare kan inte möta sig själv.", "Kan inte ändra bord", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // Players are compared by identity, so choosing the same two players again stores
            // nothing and keeps the existing result.
            if (white != game.getWhitePlayer() || black != game.getBlackPlayer()) {
                // Called while the old players are still set, so the game leaves their lists;
                // addToPlayers below then adds it to the new players' lists.
                game.removeFromPlayers();
                game.setWhitePlayer(white);
                game.setBlackPlayer(black);
                // A blank side gets lot number 0.
                game.setWhiteLotNr(white != null ? white.getLotNr() : 0);
                game.setBlackLotNr(black != null ? black.getLotNr() : 0);
                // Example: white A with black blank gives WHITE_WIN_WO, blank with black B gives
                // BLACK_WIN_WO, and two players or none give NO_RESULT.
                game.getResult().setResultType(black == null && white != null ? Result.ResultType.WHITE_WIN_WO
                        : white == null && black != null ? Result.ResultType.BLACK_WIN_WO : Result.ResultType.NO_RESULT);
                game.addToPlayers();
                // On a ChessPairerException or SQLException the catch shows a message and the
                // dialog stays open.
                game.update();
            }
            // Also reached when nothing changed, so OK without a change just closes.
            setVisible(false);
        } catch (ChessPairerException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte ändra bord", JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }
}
