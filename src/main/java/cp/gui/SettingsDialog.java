/*
 * A modal dialog that shows the current settings and hands back the user's choices. The
 * constructor copies each value from Settings into its control, OK checks the rows field, keeps
 * the parsed number and sets ok before hiding, and Cancel only hides, leaving ok false. After the
 * dialog closes the caller checks isOk() and reads the getters: getNrOfRows holds a checked value
 * only after a successful OK, while the other getters read the controls directly.
 */
package cp.gui;

import cp.db.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The program's settings, shown with their current values. The dialog only collects them: when
 * isOk() is true after it closes, MainFrame stores them.
 */
public class SettingsDialog extends JDialog {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelPresentation = new JLabel();
    /**
     * Labels of Settings.PlayerPresentation, in the order of its values.
     */
    private JComboBox<String> jComboBoxPresentation = new JComboBox<String>(new String[] {"Förnamn Efternamn", "Efternamn, Förnamn"});
    private JLabel jLabelRows = new JLabel();
    private JTextField jTextFieldRows = new JTextField(5);
    private JCheckBox jCheckBoxMaxPoints = new JCheckBox();
    private JCheckBox jCheckBoxSearchForUpdate = new JCheckBox();
    private JPanel jPanelButtons = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    /**
     * Set only by a successful OK; closing with Cancel or the window's close button leaves it
     * false.
     */
    private boolean ok = false;
    /**
     * Filled only by OK; 0 before that.
     */
    private int nrOfRows;

    public SettingsDialog(Settings settings, Image icon) {
        setIconImage(icon);
        try {
            jbInit();
            // The enum's ordinal is used as the combo index, so ordinal 0 selects the first label;
            // this needs the labels in the enum's order.
            jComboBoxPresentation.setSelectedIndex(settings.getPlayerPresentation().ordinal());
            // No limit (Integer.MAX_VALUE, also when unset) shows blank.
            int rows = settings.getNrOfRows();
            jTextFieldRows.setText(rows == Integer.MAX_VALUE ? "" : Integer.toString(rows));
            jCheckBoxMaxPoints.setSelected(settings.getMaxPointsImmediately());
            jCheckBoxSearchForUpdate.setSelected(settings.getSearchForUpdate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Modal, so the caller's setVisible(true) returns only once the dialog is hidden, and isOk
        // can be read right after.
        setModal(true);
        setTitle("Inställningar");
        getContentPane().setLayout(gridBagLayout1);
        jLabelPresentation.setText("Visa spelare som");
        jLabelRows.setText("Rader per kolumn i alfabetisk lottning");
        jTextFieldRows.setToolTipText("Tomt = obegränsat");
        jCheckBoxMaxPoints.setText("En tangent ger partiets alla poäng (3 ger 3-1 i Schack4an)");
        jCheckBoxSearchForUpdate.setText("Sök efter uppdateringar vid start");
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
        getContentPane().add(jLabelPresentation, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jComboBoxPresentation, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jLabelRows, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jTextFieldRows, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(jCheckBoxMaxPoints, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jCheckBoxSearchForUpdate, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jPanelButtons, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        getRootPane().setDefaultButton(jButtonOk);
        pack();
    }

    /**
     * Rows per column must be a whole number above 0, or blank for no limit.
     */
    private void jButtonOk_actionPerformed() {
        // Trimmed so that a field of only spaces counts as blank, which means no limit.
        String text = jTextFieldRows.getText().trim();
        try {
            // Example: blank gives Integer.MAX_VALUE, "40" gives 40, "0" or "-3" fail the check
            // below, and "abc" or a number past the int range makes parseInt throw; every failure
            // ends in the same message.
            nrOfRows = text.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(text);
            if (nrOfRows < 1)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            // The dialog stays open with the bad text, so the user can correct it and press OK
            // again.
            JOptionPane.showMessageDialog(this, "Rader per kolumn måste vara ett heltal större än 0, eller tomt för obegränsat.", "Felaktigt värde", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Reached only when the value passed, so a rejected entry keeps ok false.
        ok = true;
        setVisible(false);
    }

    public boolean isOk() {
        return ok;
    }

    public Settings.PlayerPresentation getPlayerPresentation() {
        // Maps the selected index back through the enum's values, the reverse of the ordinal used
        // in the constructor, so it relies on the same label order.
        return Settings.PlayerPresentation.values()[jComboBoxPresentation.getSelectedIndex()];
    }

    public int getNrOfRows() {
        // Integer.MAX_VALUE stands for no limit, the same value the constructor shows as a blank
        // field.
        return nrOfRows;
    }

    public boolean getMaxPointsImmediately() {
        // Read straight from the check box, so it shows the box's state even after Cancel; isOk
        // decides whether it is stored.
        return jCheckBoxMaxPoints.isSelected();
    }

    public boolean getSearchForUpdate() {
        // Like the other check box, read directly at call time rather than kept by OK.
        return jCheckBoxSearchForUpdate.isSelected();
    }
}
