/*
 * A modal four-tab dialog copies a Tournament into text fields, combo boxes and checkboxes, and
 * copies them back when OK is pressed. The constructor builds the controls in jbInit and fills
 * them from the defaults of a fresh Tournament. setTournament switches the dialog to editing by
 * setting the tournament field, which then decides between update and save. The OK handler parses
 * every typed value through number and date before any setter runs, and it hides the dialog only
 * after a successful save or update.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.RoundDate;
import cp.Tournament;
import cp.db.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Creates a tournament group, or edits one given by setTournament. Every setting of Tournament is
 * here: the pairing, the points, the ratings shown, the five pages published, the FIDE data with
 * the round dates and the tiebreaks. OK checks the numbers and dates before anything is set, so a
 * refused value leaves the tournament untouched and the dialog open; Avbryt stores nothing.
 */
public class TournamentDialog extends JDialog {
    /**
     * Labels of Tournament.RatingChoice, in the order of its values.
     */
    private static final String[] RATING_CHOICES = {"ELO", "Snabb-ELO", "Blixt-ELO",
        "Snabb-ELO, annars ELO", "Blixt-ELO, annars ELO"};
    /**
     * Content pane layout: the tab pane fills row 0 and the button panel sits in row 1.
     */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane jTabbedPane = new JTabbedPane();
    private JPanel jPanelGeneral = new JPanel(new GridBagLayout());
    private JPanel jPanelPages = new JPanel(new GridBagLayout());
    private JPanel jPanelFIDE = new JPanel(new GridBagLayout());
    /**
     * Tiebreak tab; showValues loads it with setTiebreaks and the OK handler reads it back with
     * getTiebreaks.
     */
    private TournamentDialogTiebreak jPanelTiebreak = new TournamentDialogTiebreak();
    private JTextField jTextFieldName = new JTextField(20);
    private JTextField jTextFieldGroup = new JTextField(20);
    /**
     * The selected item text itself is what setPairingSystem receives, and showValues selects by
     * that text, so a stored value must match one of these strings exactly.
     */
    private JComboBox<String> jComboBoxPairingSystem = new JComboBox<String>(new String[] {"Monrad", "Nordisk Schweizer", "Berger"});
    private JComboBox<String> jComboBoxInitialPairing = new JComboBox<String>(new String[] {"Slumpad", "Rating"});
    private JTextField jTextFieldRounds = new JTextField(4);
    private JTextField jTextFieldRatedRounds = new JTextField(4);
    private JTextField jTextFieldPointsPerGame = new JTextField(4);
    /**
     * Its selected index is used as the RatingChoice ordinal in both directions (showValues and
     * OK), so RATING_CHOICES must stay in enum order.
     */
    private JComboBox<String> jComboBoxRatingChoice = new JComboBox<String>(RATING_CHOICES);
    private JCheckBox jCheckBoxBarredPairing = new JCheckBox();
    private JCheckBox jCheckBoxCompensateWeakPlayerPP = new JCheckBox();
    private JCheckBox jCheckBoxChess4 = new JCheckBox();
    private JCheckBox jCheckBoxShowELO = new JCheckBox();
    private JCheckBox jCheckBoxShowGroup = new JCheckBox();
    private JTextField jTextFieldResultsPage = new JTextField(30);
    private JTextField jTextFieldStandingsPage = new JTextField(30);
    private JTextField jTextFieldPlayerListPage = new JTextField(30);
    private JTextField jTextFieldRoundForRoundPage = new JTextField(30);
    private JTextField jTextFieldClubStandingsPage = new JTextField(30);
    private JTextField jTextFieldCity = new JTextField(20);
    private JTextField jTextFieldFederation = new JTextField(4);
    private JTextField jTextFieldStartDate = new JTextField(10);
    private JTextField jTextFieldEndDate = new JTextField(10);
    private JTextField jTextFieldChiefArbiter = new JTextField(20);
    private JTextField jTextFieldDeputyArbiter = new JTextField(20);
    private JTextField jTextFieldTimeControl = new JTextField(20);
    private JTextField jTextFieldRoundDates = new JTextField(30);
    private JPanel jPanelButtons = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    /**
     * Given to every Tournament built here: the one that supplies defaults in the constructor and
     * the one the OK handler creates.
     */
    private Settings settings;
    /**
     * The tournament edited, or the new one once it is saved; null until then.
     */
    private Tournament tournament;

    /**
     * Shows the defaults of a new tournament.
     */
    public TournamentDialog(Settings settings, Image icon) {
        this.settings = settings;
        setIconImage(icon);
        // Any exception from building the controls or reading the defaults is printed, and the
        // constructor still returns.
        try {
            jbInit();
            // The defaults are only shown; the tournament field stays null, so OK takes the create
            // path.
            showValues(new Tournament(settings));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Modal, so the caller's setVisible(true) returns only once the dialog is hidden by a
        // successful OK or by Avbryt, after which getTournament can be read.
        setModal(true);
        setTitle("Ny turnering");
        getContentPane().setLayout(gridBagLayout1);
        jCheckBoxBarredPairing.setText("Laglottning (spelare från samma klubb möts inte)");
        jCheckBoxCompensateWeakPlayerPP.setText("Frirond och vinst på walkover ger halva poängen vid lottning");
        jCheckBoxChess4.setText("Schack4an");
        jCheckBoxShowELO.setText("Visa rating");
        jCheckBoxShowGroup.setText("Visa grupp");
        jTextFieldRatedRounds.setToolTipText("De sista ronderna räknas för ratingförändringen. Tomt = alla ronder.");
        jTextFieldRoundDates.setToolTipText("Ett datum per rond, i rondordning, åtskilda med mellanslag");
        addRow(jPanelGeneral, 0, "Namn", jTextFieldName);
        addRow(jPanelGeneral, 1, "Grupp", jTextFieldGroup);
        addRow(jPanelGeneral, 2, "Lottningssystem", jComboBoxPairingSystem);
        addRow(jPanelGeneral, 3, "Startlottning", jComboBoxInitialPairing);
        addRow(jPanelGeneral, 4, "Antal ronder", jTextFieldRounds);
        addRow(jPanelGeneral, 5, "Ratingberäknade ronder", jTextFieldRatedRounds);
        addRow(jPanelGeneral, 6, "Poäng per parti", jTextFieldPointsPerGame);
        addRow(jPanelGeneral, 7, "Rating", jComboBoxRatingChoice);
        // An empty label keeps the checkbox in column 1, aligned under the fields above.
        addRow(jPanelGeneral, 8, "", jCheckBoxBarredPairing);
        addRow(jPanelGeneral, 9, "", jCheckBoxCompensateWeakPlayerPP);
        addRow(jPanelGeneral, 10, "", jCheckBoxChess4);
        addRow(jPanelGeneral, 11, "", jCheckBoxShowELO);
        addRow(jPanelGeneral, 12, "", jCheckBoxShowGroup);
        addRow(jPanelPages, 0, "Lottning och resultat", jTextFieldResultsPage);
        addRow(jPanelPages, 1, "Ställning", jTextFieldStandingsPage);
        addRow(jPanelPages, 2, "Spelarlista", jTextFieldPlayerListPage);
        addRow(jPanelPages, 3, "Korstabell", jTextFieldRoundForRoundPage);
        addRow(jPanelPages, 4, "Klubbställning", jTextFieldClubStandingsPage);
        // The plain label in column 1 serves as a note under the five page fields.
        addRow(jPanelPages, 5, "", new JLabel("Filnamn för publicering; tomt = publiceras inte."));
        addRow(jPanelFIDE, 0, "Stad", jTextFieldCity);
        addRow(jPanelFIDE, 1, "Federation", jTextFieldFederation);
        addRow(jPanelFIDE, 2, "Startdatum (ÅÅÅÅ-MM-DD)", jTextFieldStartDate);
        addRow(jPanelFIDE, 3, "Slutdatum (ÅÅÅÅ-MM-DD)", jTextFieldEndDate);
        addRow(jPanelFIDE, 4, "Huvuddomare", jTextFieldChiefArbiter);
        addRow(jPanelFIDE, 5, "Biträdande domare", jTextFieldDeputyArbiter);
        addRow(jPanelFIDE, 6, "Tidskontroll", jTextFieldTimeControl);
        addRow(jPanelFIDE, 7, "Ronddatum (ÅÅÅÅ-MM-DD ...)", jTextFieldRoundDates);
        jTabbedPane.addTab("Turnering", jPanelGeneral);
        jTabbedPane.addTab("Särskiljning", jPanelTiebreak);
        jTabbedPane.addTab("Webbsidor", jPanelPages);
        jTabbedPane.addTab("FIDE", jPanelFIDE);
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed();
            }
        });
        jButtonCancel.setText("Avbryt");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel hides the dialog without reading any control, so no setter runs and the
                // tournament field keeps whatever it held.
                setVisible(false);
            }
        });
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        // Weights 1.0 and fill BOTH give all extra space to the tabs; the button panel keeps its
        // preferred size at the right.
        getContentPane().add(jTabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Enter in any field acts as OK.
        getRootPane().setDefaultButton(jButtonOk);
        pack();
    }

    /**
     * A label in column 0 and its field in column 1 of the given row.
     */
    private static void addRow(JPanel panel, int row, String label, JComponent field) {
        // Weight 0 keeps the label column narrow; the field gets weightx 1.0 but fill NONE, so it
        // stays at its preferred width, anchored left.
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
    }

    /**
     * Edits this tournament. Name and group stay as they are, since update() does not write them.
     */
    public void setTournament(Tournament tournament) {
        // Set before showValues; from now on the OK handler updates this object instead of
        // creating one.
        this.tournament = tournament;
        setTitle("Turneringsinställningar för " + tournament);
        // Locked because only a new tournament gets setName and setGroup in the OK handler.
        jTextFieldName.setEditable(false);
        jTextFieldGroup.setEditable(false);
        showValues(tournament);
    }

    /**
     * The new tournament once stored, or null when the dialog was cancelled.
     */
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * Fills every control from t, used for both the defaults of a new tournament and an edited
     * one.
     */
    private void showValues(Tournament t) {
        jTextFieldName.setText(t.getName());
        jTextFieldGroup.setText(t.getGroup());
        // Older tournaments may hold the pairing system as "Nordic Schweizer".
        jComboBoxPairingSystem.setSelectedItem(t.getPairingSystem().replace("Nordic ", "Nordisk "));
        jComboBoxInitialPairing.setSelectedItem(t.getInitialPairing());
        jTextFieldRounds.setText(Integer.toString(t.getNrOfRounds()));
        // Rated rounds that are all the rounds show blank, so they follow a later change of rounds.
        jTextFieldRatedRounds.setText(t.getNrOfRatedRounds() == t.getNrOfRounds() ? "" : Integer.toString(t.getNrOfRatedRounds()));
        jTextFieldPointsPerGame.setText(Integer.toString(t.getPointsPerGame()));
        // Relies on RATING_CHOICES matching the enum order; an extra enum value without a label
        // would fail here with an out-of-range index.
        jComboBoxRatingChoice.setSelectedIndex(t.getRatingChoice().ordinal());
        jCheckBoxBarredPairing.setSelected(t.isBarredPairing());
        jCheckBoxCompensateWeakPlayerPP.setSelected(t.isCompensateWeakPlayerPP());
        jCheckBoxChess4.setSelected(t.isChess4());
        jCheckBoxShowELO.setSelected(t.getShowELO());
        jCheckBoxShowGroup.setSelected(t.getShowGroup());
        jTextFieldResultsPage.setText(t.getResultsPage());
        jTextFieldStandingsPage.setText(t.getStandingsPage());
        jTextFieldPlayerListPage.setText(t.getPlayerListPage());
        jTextFieldRoundForRoundPage.setText(t.getRoundForRoundPage());
        jTextFieldClubStandingsPage.setText(t.getClubStandingsPage());
        jTextFieldCity.setText(t.getCity());
        jTextFieldFederation.setText(t.getFederation());
        jTextFieldStartDate.setText(t.getStartDate() != null ? t.getStartDate().toString() : "");
        jTextFieldEndDate.setText(t.getEndDate() != null ? t.getEndDate().toString() : "");
        jTextFieldChiefArbiter.setText(t.getChiefArbiter());
        jTextFieldDeputyArbiter.setText(t.getDeputyArbiter());
        jTextFieldTimeControl.setText(t.getTimeControl());
        String roundDates = "";
        // Each date is wrapped in java.sql.Date, whose toString gives the YYYY-MM-DD form that
        // date() accepts, followed by a space; with no round dates the text stays empty.
        for (RoundDate roundDate : t.getRoundDates())
            roundDates += new Date(roundDate.getDate().getTime()) + " ";
        // Drops the trailing space of the last date.
        jTextFieldRoundDates.setText(roundDates.trim());
        jPanelTiebreak.setTiebreaks(t.getTiebreaks());
    }

    /**
     * All values are read and checked first; only then are they set and the tournament saved (new)
     * or updated. Tournament.save refuses an apostrophe in name or group with the message shown.
     */
    private void jButtonOk_actionPerformed() {
        // Steps up to the construction of t only parse, so a ChessPairerException from them leaves
        // every tournament value unchanged.
        try {
            // No range check here: "-3" parses to -3, while "7.5" or a blank field gives an error
            // naming the field.
            int rounds = number(jTextFieldRounds, "Antal ronder");
            // Blank is passed on as 0 without parsing; any other text must be an integer.
            int ratedRounds = jTextFieldRatedRounds.getText().isBlank() ? 0 : number(jTextFieldRatedRounds, "Ratingberäknade ronder");
            int pointsPerGame = number(jTextFieldPointsPerGame, "Poäng per parti");
            // A blank date field gives null, which is then set as the date.
            Date startDate = date(jTextFieldStartDate.getText());
            Date endDate = date(jTextFieldEndDate.getText());
            // The n:th date is the date of round n.
            Vector<RoundDate> roundDates = new Vector<RoundDate>();
            // Trimming first keeps leading spaces from producing an empty first token; a wholly
            // blank field splits to one empty string, which the check below skips.
            for (String text : jTextFieldRoundDates.getText().trim().split("\\s+")) {
                if (!text.isEmpty())
                    roundDates.add(new RoundDate(roundDates.size() + 1, date(text)));
            }
            // An edited tournament is changed in place; a new one starts from the Settings
            // defaults.
            Tournament t = tournament != null ? tournament : new Tournament(settings);
            if (tournament == null) {
                t.setName(jTextFieldName.getText());
                t.setGroup(jTextFieldGroup.getText());
            }
            // The current item text is written back, so an old "Nordic Schweizer", shown as
            // "Nordisk Schweizer", is stored in the new spelling.
            t.setPairingSystem((String) jComboBoxPairingSystem.getSelectedItem());
            t.setInitialPairing((String) jComboBoxInitialPairing.getSelectedItem());
            t.setNrOfRounds(rounds);
            t.setNrOfRatedRounds(ratedRounds);
            t.setPointsPerGame(pointsPerGame);
            // Maps the combo index back to the enum by ordinal, the reverse of showValues.
            t.setRatingChoice(Tournament.RatingChoice.values()[jComboBoxRatingChoice.getSelectedIndex()]);
            t.setBarredPairing(jCheckBoxBarredPairing.isSelected());
            t.setCompensateWeakPlayerPP(jCheckBoxCompensateWeakPlayerPP.isSelected());
            t.setIsChess4(jCheckBoxChess4.isSelected());
            t.setShowELO(jCheckBoxShowELO.isSelected());
            t.setShowGroup(jCheckBoxShowGroup.isSelected());
            // Blank page names become null; HTMLPairings.publish then shows a message instead of
            // writing a file.
            t.setResultsPage(text(jTextFieldResultsPage));
            t.setStandingsPage(text(jTextFieldStandingsPage));
            t.setPlayerListPage(text(jTextFieldPlayerListPage));
            t.setRoundForRoundPage(text(jTextFieldRoundForRoundPage));
            t.setClubStandingsPage(text(jTextFieldClubStandingsPage));
            // Unlike the page names, these text fields are only trimmed, so blank is stored as an
            // empty string, not null.
            t.setCity(jTextFieldCity.getText().trim());
            t.setFederation(jTextFieldFederation.getText().trim());
            t.setStartDate(startDate);
            t.setEndDate(endDate);
            t.setChiefArbiter(jTextFieldChiefArbiter.getText().trim());
            t.setDeputyArbiter(jTextFieldDeputyArbiter.getText().trim());
            t.setTimeControl(jTextFieldTimeControl.getText().trim());
            t.setRoundDates(roundDates);
            t.setTiebreaks(jPanelTiebreak.getTiebreaks());
            // All setters have already run here, so if save or update throws, t holds the new
            // values while the dialog stays open.
            if (tournament == null) {
                t.save();
                // Assigned only after save returns, so after a failed save the field stays null
                // and the next OK builds a fresh Tournament again.
                tournament = t;
            } else
                t.update();
            // Reached only without an exception; on any error the dialog stays open with the typed
            // values intact.
            setVisible(false);
        } catch (ChessPairerException e) {
            // Shows the message from number, date or save, e.g. "Antal ronder måste vara ett
            // heltal."
            JOptionPane.showMessageDialog(this, e.getMessage(), "Felaktigt värde", JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException e) {
            String message = e.getMessage();
            // A database duplicate-key error becomes a Swedish message about the name and group
            // pair; any other SQL message is shown as it is.
            if (message.contains("duplicate key value"))
                message = "Det finns redan en turnering med det namnet och den gruppen.";
            JOptionPane.showMessageDialog(this, message, "Kan inte spara turneringen", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static int number(JTextField field, String name) throws ChessPairerException {
        try {
            // Surrounding spaces are ignored; numbers outside the int range also throw
            // NumberFormatException and get the same message.
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            throw new ChessPairerException(name + " måste vara ett heltal.");
        }
    }

    /**
     * Blank gives null.
     */
    private static Date date(String text) throws ChessPairerException {
        try {
            // Date.valueOf accepts only the year-month-day form with dashes, so text such as "1/5"
            // throws IllegalArgumentException, reported with the trimmed text in quotes.
            return text.isBlank() ? null : Date.valueOf(text.trim());
        } catch (IllegalArgumentException e) {
            throw new ChessPairerException("\"" + text.trim() + "\" är inte ett datum på formen ÅÅÅÅ-MM-DD.");
        }
    }

    /**
     * Trimmed, or null when blank: a page without a file name is not published.
     */
    private static String text(JTextField field) {
        String text = field.getText().trim();
        // Empty after trimming gives null; otherwise the trimmed name, e.g. " res.html " becomes
        // "res.html".
        return text.isEmpty() ? null : text;
    }
}
