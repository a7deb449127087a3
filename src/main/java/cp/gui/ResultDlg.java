/*
 * A modal dialog that edits the white and black scores of one game. set(game) must be called
 * before showing: it fills the labels and fields from the game's result and packs the dialog to
 * fit them. OK parses both fields with score, checks them on a separate Result of the same game,
 * and only then resets the game's own result, adds the scores and saves with game.update(). Cancel
 * hides without touching the game, and the same dialog can serve another game by calling set
 * again.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Result;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "Editera poäng": the two scores of one game typed in. Scores that sum to the game's points give
 * a win or a draw, a smaller sum leaves the game without a result, as with the result keys.
 */
public class ResultDlg extends JDialog {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelWhite = new JLabel();
    /**
     * Four columns wide, room for scores such as "2,5".
     */
    private JTextField jTextFieldWhite = new JTextField(4);
    private JLabel jLabelBlack = new JLabel();
    private JTextField jTextFieldBlack = new JTextField(4);
    private JPanel jPanelButtons = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    /**
     * Set by set() before the dialog is shown; OK reads it.
     */
    private Game game;

    public ResultDlg() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Modal, so setVisible(true) returns only after OK succeeds or Cancel is pressed.
        setModal(true);
        setTitle("Editera poäng");
        getContentPane().setLayout(gridBagLayout1);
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
        getContentPane().add(jLabelWhite, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jTextFieldWhite, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jLabelBlack, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jTextFieldBlack, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jPanelButtons, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // No pack here: set() packs after the labels get the player names, which decide the width.
        getRootPane().setDefaultButton(jButtonOk);
    }

    /**
     * Shows the game's players and present scores.
     */
    public void set(Game game) {
        this.game = game;
        // A side without a player shows "frirond" instead of a name.
        jLabelWhite.setText("Vit: " + (game.getWhitePlayer() != null ? game.getWhitePlayer() : "frirond"));
        jLabelBlack.setText("Svart: " + (game.getBlackPlayer() != null ? game.getBlackPlayer() : "frirond"));
        // The fields start with the stored scores in the form Result.toString gives, so pressing
        // OK at once enters the same scores again.
        jTextFieldWhite.setText(Result.toString(game.getResult().getWhiteScore()));
        jTextFieldBlack.setText(Result.toString(game.getResult().getBlackScore()));
        pack();
    }

    /**
     * The scores are tried on a new Result first, so a sum past the game's points, or scores on a
     * board without two players, leave the game's result as it was.
     */
    private void jButtonOk_actionPerformed() {
        double white;
        double black;
        try {
            // Both fields are parsed before anything changes, so one bad field rejects the whole
            // entry.
            white = score(jTextFieldWhite);
            black = score(jTextFieldBlack);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Poängen måste vara tal från 0 och uppåt, t.ex. 1, ½ eller 2,5.", "Kan ej sätta resultat", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // If either add on the trial throws, control jumps to the catch before the game's own
            // result is touched.
            Result trial = new Result(game);
            trial.addWhiteScore(white);
            trial.addBlackScore(black);
            Result result = game.getResult();
            // The result is reset before the scores are added, so the typed values replace the
            // stored ones.
            result.setResultType(Result.ResultType.NO_RESULT);
            result.addWhiteScore(white);
            result.addBlackScore(black);
            game.update();
            // Hidden only after a successful save; on an error the typed values stay for
            // correction.
            setVisible(false);
        } catch (ChessPairerException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan ej sätta resultat", JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Takes "½" and a decimal comma as well, as in "2½" or "2,5".
     */
    private static double score(JTextField field) {
        // Example: " 2½ " trims to "2½", becomes "2.5" and gives 2.5; "1,5" becomes "1.5"; a lone
        // "½" becomes ".5", which parses to 0.5.
        double score = Double.parseDouble(field.getText().trim().replace(',', '.').replace("\u00bd", ".5"));
        // Written as !(score >= 0) so that NaN, which parseDouble accepts and which fails every
        // comparison, is rejected along with negative numbers.
        if (!(score >= 0))
            throw new NumberFormatException();
        return score;
    }
}
