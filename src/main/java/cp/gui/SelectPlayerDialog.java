/*
 * Modal dialog that lists candidate records from a JSON array and asks the user which one matches
 * a given player. getPlayerIndex fills the list, blocks while the dialog is visible, and returns
 * the selected position, which matches the array index because entries are added in order. The
 * buttons set result to OK, MISSING or ABORTED and hide the dialog; callers read getResult to
 * learn how it was closed.
 */
package cp.gui;

import cp.Player;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select a player from a list.
 */
public class SelectPlayerDialog extends JDialog {
    /**
     * Outcome of the dialog: a candidate chosen, the player reported as absent from the list, or
     * the dialog cancelled.
     */
    public enum SSFUpdateResult { OK, MISSING, ABORTED };

    private JScrollPane jScrollPane = new JScrollPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel = new JLabel();
    private DefaultListModel listModel= new DefaultListModel();
    private JList jList = new JList(listModel);
    private JPanel jPanel1 = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonMissing = new JButton();
    /**
     * ABORTED is also the value when the dialog is closed from the window frame, since no button
     * then changes it.
     */
    private SSFUpdateResult result = SSFUpdateResult.ABORTED;

    public SelectPlayerDialog(JDialog parent) {
        super(parent, "Välj spelare", true);
        try {
            jbInit();
            // Centred on the parent only if jbInit succeeded; failures are just printed.
            this.setLocationRelativeTo(parent);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(300, 200));
        this.getContentPane().setLayout(borderLayout1);
        this.setResizable(true);
        this.setModal(true);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jButtonOk.setText("Ok");
        jButtonOk.setSelected(true);
        jButtonOk.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonOk_actionPerformed();
                }
            });
        jButtonCancel.setText("Avbryt");
        jButtonCancel.setDefaultCapable(false);
        jButtonCancel.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonCancel_actionPerformed();
                }
            });
        jButtonMissing.setText("Spelaren saknas i listan");
        jButtonMissing.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonMissing_actionPerformed();
                    }
                });
        // Placeholder text; getPlayerIndex replaces it with a question naming the player.
        jLabel.setText("Select player:");
        jScrollPane.getViewport().add(jList, null);
        this.getContentPane().add(jScrollPane, BorderLayout.CENTER);
        this.getContentPane().add(jLabel, BorderLayout.NORTH);
        jPanel1.add(jButtonOk, null);
        jPanel1.add(jButtonMissing, null);
        jPanel1.add(jButtonCancel, null);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    }

    /**
     * Shows the candidates in array and lets the user choose which of them is player.
     * @param player the player to choose a candidate for
     * @param array the candidates
     * @return the selected index in the list, or -1 if no player is selected
     * @throws org.json.JSONException
     */
    public int getPlayerIndex(Player player, JSONArray array) throws JSONException {
        // Reset on each call so a previous outcome does not carry over when the dialog is reused.
        result = SSFUpdateResult.ABORTED;

        // Clears earlier candidates so list positions stay aligned with array indices.
        listModel.clear();
        jLabel.setText("Vem är " + player.getFirstName() + " " + player.getLastName() + "?");

        for (int j = 0; j < array.length(); ++j) {
            // getJSONObject and getString throw JSONException when an entry is not an object or
            // lacks one of the four keys, and then the dialog is never shown.
            JSONObject obj = array.getJSONObject(j);
            listModel.addElement(String.format("%s %s, %s, född %s",
                obj.getString("firstName"),
                obj.getString("lastName"),
                obj.getString("mainclub"),
                obj.getString("birthdate")));
        }

        // Because the dialog is modal, this call blocks until a button handler hides it.
        setVisible(true);

        // The selection is returned whatever button was pressed, so after Cancel or Missing a
        // prior selection can still give an index; check getResult first. Returns -1 when nothing
        // is selected.
        return jList.getSelectedIndex();
    }

    private void jButtonOk_actionPerformed() {
        // OK is only accepted with a selection; otherwise a message is shown and the dialog stays
        // open.
        if (jList.getSelectedIndex() > -1) {
            result = SSFUpdateResult.OK;
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(this, "Välj en spelare innan du trycker på Ok.", "Meddelande", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void jButtonCancel_actionPerformed() {
        result = SSFUpdateResult.ABORTED;
        setVisible(false);
    }

    private void jButtonMissing_actionPerformed() {
        result = SSFUpdateResult.MISSING;
        setVisible(false);
    }

    public SSFUpdateResult getResult() {
        return result;
    }
}
