/*
 * A Swing form for creating a chess player or editing one, with club management and a lookup in
 * the SSF member register. The panel keeps one Player in the player field: null means the next
 * save creates a player, and a non-null value means the form shows that player. setPlayer copies a
 * player into the text fields. The save handler parses the fields back into the player and passes
 * it to the PlayerEditor's add or update, choosing by the save button's caption. Call order
 * matters: the constructor builds the widgets, init supplies settings and editor, and
 * updateClubList fills the club combo before any player is loaded.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Club;
import cp.Clubs;
import cp.Player;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.web.SSF;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

/**
 * The panel reads and writes the player it holds and never stores data itself. Persistence goes
 * through the PlayerEditor, and club changes go through the Clubs object from Settings.
 */
public class EditPlayerPanel extends JPanel {
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JTextField jTextFieldFirstName = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JTextField jTextFieldLastName = new JTextField();
	private JLabel jLabel7 = new JLabel();
	/**
	 * Once updateClubList has run, index 0 holds a null entry meaning "no club", and the clubs
	 * from Settings follow in their list order.
	 */
	private JComboBox<Club> jComboBoxClub = new JComboBox<Club>();
	private JPanel jPanelClub = new JPanel();
	private JButton jButtonAddClub = new JButton();
	private JButton jButtonRemoveClub = new JButton();
	private JTextField jTextFieldGroup = new JTextField();
	private JLabel jLabel12 = new JLabel();
	private JTextField jTextFieldTitle = new JTextField();
	private JLabel jLabel10 = new JLabel();
	private JPanel jPanelFIDE = new JPanel();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private JLabel jLabel13 = new JLabel();
	private JTextField jTextFieldRatingI = new JTextField();
	private JLabel jLabel14 = new JLabel();
	/**
	 * init fills this combo with a null entry first, so an unset sex can be selected and saved as
	 * null.
	 */
	private JComboBox<String> jComboBoxSex = new JComboBox<String>();
	private JLabel jLabel15 = new JLabel();
	private JTextField jTextFieldFederation = new JTextField();
	private JLabel jLabel16 = new JLabel();
	private JTextField jTextFieldFideNr = new JTextField();
	private JLabel jLabel17 = new JLabel();
	private JTextField jTextFieldBirthdate = new JTextField();
	/**
	 * Holds the withdrawn-round and manual-tiebreak fields. init hides the panel when the editor
	 * does not show tournament information, and the save handler then skips both fields.
	 */
	private JPanel jPanelPlayerSettings = new JPanel();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private JTextField jTextFieldManualTiebreak = new JTextField();
	private JLabel jLabel18 = new JLabel();
	private JTextField jTextFieldWithdrawn = new JTextField();
	private JLabel jLabel20 = new JLabel();
	/**
	 * A read-only note on how pool players relate to tournament players. It is shown with the
	 * system tooltip background colour.
	 */
	private JTextPane jTextPane1 = new JTextPane();
	private JPanel jPanelOK = new JPanel();
	/**
	 * Enabled only while a player is loaded. Pressing it clears the form back to new-player mode.
	 */
	private JButton jButtonNew = new JButton();
	/**
	 * The caption of this button doubles as the add/update mode flag. setPlayer sets it, and the
	 * save handler compares against the "Uppdatera spelare" text.
	 */
	private JButton jButtonAdd = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * The player being edited, or null for a new one. The save and search handlers create it on
	 * demand, and setPlayer(null) drops it after each save.
	 */
	private Player player;
	private Settings settings;
	/**
	 * Supplies the tournament-mode flag, the tournament and the add/update/refresh calls. The
	 * search handler also casts it to JDialog.
	 */
	private PlayerEditor editor;
	/**
	 * An empty filler panel that shares grid row 12 with the button bar. Its vertical weight of
	 * 1.0 takes up the spare height, which keeps the other rows packed at the top.
	 */
	private JPanel jPanel1 = new JPanel();
	private JButton jButtonSearch = new JButton();
	private JButton jButtonChange = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JTextField jTextFieldSSFID = new JTextField();
	private JLabel jLabel19 = new JLabel();
	private JTextField jTextFieldRatingK = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel8 = new JLabel();
	private JTextField jTextFieldRatingQ = new JTextField();
	private JLabel jLabel11 = new JLabel();
	private JTextField jTextFieldRatingB = new JTextField();
	private JLabel jLabel21 = new JLabel();
	private JLabel jLabel22 = new JLabel();
	private JTextField jTextFieldRatingKQ = new JTextField();
	private JTextField jTextFieldRatingKB = new JTextField();

	/**
	 * A failure while building the widgets is only printed, which would leave a partly built
	 * panel.
	 */
	public EditPlayerPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before any button is used, because every handler reads settings or editor. It
	 * appends the sex choices, so a second call would add them a second time.
	 */
	public void init(Settings settings, PlayerEditor editor) {
		this.settings = settings;
		this.editor = editor;
		jComboBoxSex.addItem(null);
		jComboBoxSex.addItem("M");
		jComboBoxSex.addItem("K");
		// Tournament-only settings are visible only when the editor works on a tournament and not
		// on the player pool.
		jPanelPlayerSettings.setVisible(editor.showTournamentInfo());
	}

	/**
	 * Builds and places every widget on the GridBagLayout. The main column uses rows 0 to 12:
	 * heading, first name, last name, search row, club, club buttons, title, group, SSF id, FIDE
	 * panel, tournament settings, note, and buttons.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jLabel9.setText("Skapa eller editera spelare");
		jLabel9.setFont(new Font("Tahoma", Font.BOLD, 11));
		jLabel5.setText("Förnamn");
		jTextFieldFirstName.setPreferredSize(new Dimension(150, 19));
		jTextFieldFirstName.setSize(new Dimension(150, 19));
		jLabel6.setText("Efternamn");
		jLabel7.setText("Klubb");
		jButtonAddClub.setText("Lägg till");
		jButtonAddClub.setMargin(new Insets(1, 5, 1, 5));
		jButtonAddClub.setFocusable(false);
		jButtonAddClub.setToolTipText("Lägg till klubb");
		jButtonAddClub.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonAddClub_actionPerformed();
			}
		});
		jButtonRemoveClub.setText("Ta bort");
		jButtonRemoveClub.setMargin(new Insets(1, 5, 1, 5));
		jButtonRemoveClub.setFocusable(false);
		jButtonRemoveClub.setToolTipText("Ta bort klubb");
		jButtonRemoveClub.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonRemoveClub_actionPerformed();
			}
		});
		jTextFieldGroup.setPreferredSize(new Dimension(40, 19));
		jTextFieldGroup.setMinimumSize(new Dimension(40, 19));
		jLabel12.setText("Grupp");
		jTextFieldTitle.setPreferredSize(new Dimension(28, 19));
		jTextFieldTitle.setMinimumSize(new Dimension(28, 19));
		jTextFieldTitle.setColumns(3);
		jLabel10.setText("Titel");
		jPanelFIDE.setBorder(BorderFactory.createTitledBorder("FIDE-information"));
		jPanelFIDE.setLayout(gridBagLayout3);
		jLabel13.setText("Rating ELO");
		jTextFieldRatingI.setPreferredSize(new Dimension(40, 19));
		jTextFieldRatingI.setMinimumSize(new Dimension(40, 19));
		jLabel14.setText("Kön");
		jLabel15.setText("Federation");
		jTextFieldFederation.setColumns(3);
		jTextFieldFederation.setMinimumSize(new Dimension(28, 19));
		jLabel16.setText("FIDE id");
		jTextFieldFideNr.setColumns(11);
		jTextFieldFideNr.setMinimumSize(new Dimension(92, 19));
		jLabel17.setText("Födelsedag (YYYY-MM-DD)");
		jTextFieldBirthdate.setColumns(10);
		jTextFieldBirthdate.setMinimumSize(new Dimension(84, 19));
		jPanelPlayerSettings.setBorder(BorderFactory.createTitledBorder("Spelarinställningar i turneringen"));
		jPanelPlayerSettings.setLayout(gridBagLayout4);
		jTextFieldManualTiebreak.setPreferredSize(new Dimension(24, 19));
		jTextFieldManualTiebreak.setMinimumSize(new Dimension(24, 19));
		jTextFieldManualTiebreak.setToolTipText("För att manuellt särskilja spelare, sätt värdet till högre än motståndaren och välj manuell särskiljning i turneringen.");
		jLabel18.setText("Manuell särskiljning");
		jTextFieldWithdrawn.setPreferredSize(new Dimension(24, 19));
		jTextFieldWithdrawn.setMinimumSize(new Dimension(24, 19));
		jTextFieldWithdrawn.setToolTipText("Spelare kommer inte att lottas in i denna rond eller senare. Tomt fält eller 0 = ej utgått");
		jLabel20.setText("Utgå från rond");
		jTextPane1.setEditable(false);
		jTextPane1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jTextPane1.setText("Not: Spelare från spelarpoolen KOPIERAS in i turneringen. \nDet betyder att editera en turneringsspelare påverkar inte spelaren i spelarpoolen.\nOm du skapar en spelare här läggs den inte till i spelarpoolen.");
		jTextPane1.setBackground(SystemColor.info);
		jTextPane1.setPreferredSize(new Dimension(30, 60));
		jPanelOK.setLayout(flowLayout1);
		jButtonNew.setText("Ny spelare");
		// Starts disabled because the form opens with no player loaded. setPlayer turns it on or
		// off.
		jButtonNew.setEnabled(false);
		jButtonNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonNew_actionPerformed();
			}
		});
		jButtonAdd.setText("Spara spelare");
		jButtonAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonAdd_actionPerformed();
			}
		});
		jButtonSearch.setText("Sök");
		jButtonSearch.setToolTipText("Sök efter spelare i SSF-s medlemsregister");
		jButtonSearch.setMargin(new Insets(1, 5, 1, 5));
		jButtonSearch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonSearch_actionPerformed();
			}
		});
		jButtonChange.setText("Ändra");
		jButtonChange.setMargin(new Insets(1, 5, 1, 5));
		jButtonChange.setToolTipText("Ändra klubbnamn");
		jButtonChange.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonChange_actionPerformed();
			}
		});
		jLabel1.setText("jLabel1");
		jLabel2.setText("SSF id");
		jTextFieldSSFID.setPreferredSize(new Dimension(92, 19));
		jTextFieldSSFID.setMinimumSize(new Dimension(92, 19));
		jLabel19.setText("K-faktor");
		jTextFieldRatingK.setPreferredSize(new Dimension(40, 19));
		jTextFieldRatingK.setMinimumSize(new Dimension(40, 19));
		jLabel3.setText("Hämtar uppgifter från SSFs register");
		jLabel4.setText("jLabel4");
		jLabel8.setText("Snabb-ELO");
		jTextFieldRatingQ.setMinimumSize(new Dimension(40, 19));
		jTextFieldRatingQ.setPreferredSize(new Dimension(40, 19));
		jLabel11.setText("Blixt-ELO");
		jTextFieldRatingB.setMinimumSize(new Dimension(40, 19));
		jTextFieldRatingB.setPreferredSize(new Dimension(40, 19));
		jLabel21.setText("K-faktor");
		jLabel22.setText("K-faktor");
		jTextFieldRatingKQ.setMinimumSize(new Dimension(40, 19));
		jTextFieldRatingKQ.setPreferredSize(new Dimension(40, 19));
		jTextFieldRatingKB.setMinimumSize(new Dimension(40, 19));
		jTextFieldRatingKB.setPreferredSize(new Dimension(40, 19));
		// Labels sit in column 0 and inputs in columns 1 and 2. Most rows after the first add an
		// 8-pixel top inset for spacing.
		this.add(jLabel9, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jTextFieldFirstName, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
		this.add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		this.add(jTextFieldLastName, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 0, 0), 0, 0));
		this.add(jLabel7, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		this.add(jComboBoxClub, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 0, 0), 0, 0));
		jPanelClub.add(jButtonAddClub, null);
		jPanelClub.add(jButtonChange, null);
		jPanelClub.add(jButtonRemoveClub, null);
		this.add(jPanelClub, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jTextFieldGroup, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 3, 0), 0, 0));
		this.add(jLabel12, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		this.add(jTextFieldTitle, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 0), 0, 0));
		this.add(jLabel10, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		// Inside the FIDE panel, rows 0 to 2 pair a rating in column 1 with its K-factor in column
		// 3. Rows 3 to 6 hold sex, federation, FIDE id and birthdate, each spanning three columns.
		jPanelFIDE.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingI, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel14, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jComboBoxSex, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel15, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldFederation, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel16, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldFideNr, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel17, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldBirthdate, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel19, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 2), 0, 0));
		jPanelFIDE.add(jTextFieldRatingK, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel8, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingQ, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel11, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingB, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel21, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 20, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel22, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 20, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingKQ, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingKB, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		this.add(jPanelFIDE, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jTextFieldManualTiebreak, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jLabel18, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jTextFieldWithdrawn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jLabel20, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 12), 0, 0));
		this.add(jPanelPlayerSettings, new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jTextPane1, new GridBagConstraints(0, 11, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelOK.add(jButtonNew, null);
		jPanelOK.add(jButtonAdd, null);
		this.add(jPanelOK, new GridBagConstraints(0, 12, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// jPanel1 shares row 12 with jPanelOK. Only jPanel1 carries weighty, so it absorbs the
		// extra vertical space.
		this.add(jPanel1, new GridBagConstraints(0, 12, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// The search button and its hint label share row 3 between the last-name and club rows.
		// The lookup uses the names typed just above.
		this.add(jButtonSearch, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(jLabel2, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		this.add(jTextFieldSSFID, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 0), 0, 0));
		this.add(jLabel3, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		this.setSize(new Dimension(400, 608));
		// Runs after every component is added, so the preferred size, and with it the minimum
		// size, accounts for the whole form.
		this.setMinimumSize(this.getPreferredSize());
	}

	/**
	 * Returns the save/update button, whose caption setPlayer changes between modes.
	 */
	JButton getDefaultButton() {
		return jButtonAdd;
	}

	/**
	 * Loads a player into the form, or clears the form when player is null. In both cases it
	 * switches the save button between add and update mode. Precondition: updateClubList has run,
	 * since selecting index 0 in an empty combo throws IllegalArgumentException.
	 */
	void setPlayer(Player player) {
		this.player = player;
		// Clears any earlier club choice first. If the player's club is not found in the list, the
		// index -1 below leaves the club empty.
		jComboBoxClub.setSelectedIndex(-1);
		if (player == null) {
			jTextFieldFirstName.setText("");
			jTextFieldLastName.setText("");
			jTextFieldTitle.setText("");
			jTextFieldGroup.setText("");
			jTextFieldSSFID.setText("");
			jTextFieldRatingI.setText("");
			jTextFieldRatingQ.setText("");
			jTextFieldRatingB.setText("");
			jTextFieldRatingK.setText("");
			jTextFieldRatingKB.setText("");
			jTextFieldRatingKQ.setText("");
			// Selects the null entry, which displays as an empty choice.
			jComboBoxSex.setSelectedItem(null);
			jTextFieldFederation.setText("");
			jTextFieldFideNr.setText("");
			jTextFieldBirthdate.setText("");
			jTextFieldWithdrawn.setText("");
			jTextFieldManualTiebreak.setText("");
			jButtonNew.setEnabled(false);
			jButtonAdd.setText("Spara spelare");
		}
		else {
			jTextFieldFirstName.setText(player.getFirstName());
			jTextFieldLastName.setText(player.getLastName());
			// A null club maps to index 0, the null entry. A club with no matching name maps to
			// -1, which leaves the combo with no selection.
			int clubIndex = getClubComboBoxIndex(player.getClub());
			jComboBoxClub.setSelectedIndex(clubIndex);
			// Ratings, K-factors and ids are shown only when positive, so a stored 0 appears
			// blank. Saving a blank field writes 0 again, so 0 survives a round trip. A negative
			// value would come back as 0.
			if (player.getRatingQ() > 0)
				jTextFieldRatingQ.setText(String.valueOf(player.getRatingQ()));
			else
				jTextFieldRatingQ.setText("");
			if (player.getRatingB() > 0)
				jTextFieldRatingB.setText(String.valueOf(player.getRatingB()));
			else
				jTextFieldRatingB.setText("");
			jTextFieldGroup.setText(player.getGroup());
			jTextFieldTitle.setText(player.getTitle());
			if (player.getRatingI() > 0)
				jTextFieldRatingI.setText(String.valueOf(player.getRatingI()));
			else
				jTextFieldRatingI.setText("");
			if (player.getK() > 0)
				jTextFieldRatingK.setText(String.valueOf(player.getK()));
			else
				jTextFieldRatingK.setText("");
			if (player.getKQ() > 0)
				jTextFieldRatingKQ.setText(String.valueOf(player.getKQ()));
			else
				jTextFieldRatingKQ.setText("");
			if (player.getKB() > 0)
				jTextFieldRatingKB.setText(String.valueOf(player.getKB()));
			else
				jTextFieldRatingKB.setText("");
			jComboBoxSex.setSelectedItem(player.getSex());
			jTextFieldFederation.setText(player.getFederation());
			// SSF and FIDE ids follow the same rule: 0 or less is shown as an empty field.
			if (player.getSSFID() > 0)
				jTextFieldSSFID.setText(String.valueOf(player.getSSFID()));
			else
				jTextFieldSSFID.setText("");
			if (player.getFideID() > 0)
				jTextFieldFideNr.setText(String.valueOf(player.getFideID()));
			else
				jTextFieldFideNr.setText("");
			jTextFieldBirthdate.setText(player.getBirthdate() != null ? player.getBirthdate().toString() : "");
			// Tournament fields are filled only in tournament mode. Outside it they keep whatever
			// text they had and are ignored on save.
			if (editor.showTournamentInfo()) {
				// Any value above -1 is shown, including 0. Saving 0 turns it into -1, because the
				// save handler treats only values above 0 as a withdrawal round.
				if (player.getWithdrawnFromRound() > -1)
					jTextFieldWithdrawn.setText(String.valueOf(player.getWithdrawnFromRound()));
				else
					jTextFieldWithdrawn.setText("");
				// The manual tiebreak is always shown, even when it is 0. A saved form therefore
				// never leaves this field blank.
				jTextFieldManualTiebreak.setText(Integer.toString(player.getManualTiebreak()));
			}
			// A loaded player switches the form to update mode. The "Uppdatera spelare" caption
			// set here is the exact text the save handler tests for.
			jButtonNew.setEnabled(true);
			jButtonAdd.setText("Uppdatera spelare");
		}
	}

	/**
	 * Asks for a club name and stores it in the database through Clubs. It then rebuilds the combo
	 * and selects the new club.
	 */
	private void jButtonAddClub_actionPerformed() {
		String club = JOptionPane.showInputDialog(this, "Ange klubbnamn", "Skapa ny klubb", JOptionPane.QUESTION_MESSAGE);
		// A cancelled dialog returns null and an empty name is ignored. Neither case touches the
		// database.
		if (club != null && club.length() > 0) {
			try {
				Clubs clubs = settings.getClubs();
				clubs.addToDB(club);
				// Rebuilding the combo removes all items and so drops the current selection. The
				// lookup on the next line then reselects the new club by name.
				updateClubList();
				jComboBoxClub.setSelectedItem(clubs.getClub(club));
			}
			catch (SQLException f) {
				// A duplicate club is recognised only by the words "duplicate key value" in the
				// database message. Any other wording falls through to the generic SQL error
				// dialog.
				if (f.getMessage().contains("duplicate key value"))
					JOptionPane.showMessageDialog(this, "Klubben finns redan", "Information", JOptionPane.INFORMATION_MESSAGE);
				else
					JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void jButtonNew_actionPerformed() {
		setPlayer(null);
	}

	/**
	 * Copies every field into the player and then adds or updates it through the editor. Each
	 * field is written to the player as soon as it parses. A bad field shows a message and returns
	 * early, so the fields before it are already set on the player object and the form keeps its
	 * text.
	 */
	private void jButtonAdd_actionPerformed() {
		// No loaded player means a new one. It is tied to the tournament in tournament mode and to
		// the settings (the player pool) otherwise.
		if (player == null) {
			if (editor.showTournamentInfo())
				player = new Player(editor.getTournament());
			else
				player = new Player(settings);
		}
		player.setFirstName(jTextFieldFirstName.getText().trim());
		player.setLastName(jTextFieldLastName.getText().trim());
		// The name check uses player.toString(), so the save stops only when that text is blank
		// after trimming.
		if (player.toString().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Vänligen ge spelaren ett namn först.", "Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The null entry at index 0 saves as no club.
		Club club = (Club) jComboBoxClub.getSelectedItem();
		player.setClub(club);
		player.setTitle(jTextFieldTitle.getText().trim());
		player.setGroup(jTextFieldGroup.getText().trim());
		// The numeric fields below all follow one pattern. Integer.parseInt on the untrimmed text
		// sets the value, an empty field throws and falls back to 0, and any other unparsable text
		// shows a message and aborts. For example, "1850" gives 1850, "" gives 0, and " 1850" with
		// a leading space aborts.
		try {
			player.setSSFID(Integer.parseInt(jTextFieldSSFID.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldSSFID.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla SSF id till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setSSFID(0);
		}
		try {
			player.setRatingI(Integer.parseInt(jTextFieldRatingI.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingI.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla rating ELO till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setRatingI(0);
		}
		try {
			player.setK(Integer.parseInt(jTextFieldRatingK.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingK.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla K-faktor till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setK(0);
		}
		try {
			player.setKB(Integer.parseInt(jTextFieldRatingKB.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingKB.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla K-faktor till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setKB(0);
		}
		try {
			player.setKQ(Integer.parseInt(jTextFieldRatingKQ.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingKQ.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla K-faktor till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setKQ(0);
		}
		try {
			player.setRatingQ(Integer.parseInt(jTextFieldRatingQ.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingQ.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla rating till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setRatingQ(0);
		}
		try {
			player.setRatingB(Integer.parseInt(jTextFieldRatingB.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldRatingB.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla rating till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setRatingB(0);
		}
		// The combo holds null, "M" or "K", so sex is saved as one of those three values.
		player.setSex((String) jComboBoxSex.getSelectedItem());
		player.setFederation(jTextFieldFederation.getText().trim());
		// Writes the federation value held by the player back into the field. Whatever the setter
		// stored is what the user sees.
		jTextFieldFederation.setText(player.getFederation());
		try {
			player.setFIDENr(Integer.parseInt(jTextFieldFideNr.getText()));
		}
		catch (NumberFormatException f) {
			if (!jTextFieldFideNr.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla FIDE nr till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setFIDENr(0);
		}
		// Date.valueOf accepts only the yyyy-[m]m-[d]d form, so "1990-05-17" parses and
		// "17/05/1990" aborts with a message. An empty field also throws, and that case saves no
		// birthdate.
		try {
			player.setBirthdate(Date.valueOf(jTextFieldBirthdate.getText()));
		}
		catch (IllegalArgumentException e) {
			if (!jTextFieldBirthdate.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Kan inte omvandla födelsedag till ett datum: " + e.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			player.setBirthdate(null);
		}
		// The tournament-only fields are read only when their panel is visible.
		if (editor.showTournamentInfo()) {
			try {
				// Only a positive round counts as a withdrawal. For example, "3" stores 3, while
				// "0", "-2" or an empty field store -1, meaning not withdrawn.
				int value = Integer.parseInt(jTextFieldWithdrawn.getText());
				if (value > 0)
					player.setWithdrawnFromRound(value);
				else
					player.setWithdrawnFromRound(-1);
			}
			catch (NumberFormatException f) {
				if (!jTextFieldWithdrawn.getText().isEmpty()) {
					JOptionPane.showMessageDialog(this, "Kan inte omvandla utgå från rond till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				player.setWithdrawnFromRound(-1);
			}
			// An empty field gives 0. Any other integer, including a negative one, is stored
			// unchanged.
			try {
				player.setManualTiebreak(Integer.parseInt(jTextFieldManualTiebreak.getText()));
			}
			catch (NumberFormatException f) {
				if (!jTextFieldManualTiebreak.getText().isEmpty()) {
					JOptionPane.showMessageDialog(this, "Kan inte omvandla manuell särskiljning till ett heltal: " + f.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				player.setManualTiebreak(0);
			}
		}
		// The mode comes from the button caption that setPlayer set. A player without a loaded
		// record reaches add, and a loaded one reaches update.
		try {
			if (jButtonAdd.getText().equalsIgnoreCase("Uppdatera spelare"))
				editor.update(player);
			else
				editor.add(player);
		}
		catch (SQLException e) {
			// As with clubs, a duplicate player is recognised only by the database message text.
			// The form is cleared afterwards in every case.
			if (e.getMessage().contains("duplicate key value"))
				JOptionPane.showMessageDialog(this, "Spelaren finns redan.", "Information", JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
		}
		// Resets to new-player mode and puts the cursor in the first-name field, ready for the
		// next entry.
		setPlayer(null);
		jTextFieldFirstName.requestFocus();
	}

	/**
	 * Deletes the selected club after confirmation. The club list is rebuilt whether or not the
	 * delete succeeded.
	 */
	private void jButtonRemoveClub_actionPerformed() {
		if (jComboBoxClub.getSelectedItem() != null) {
			if (JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort den valda klubben?", "Bekräfta radera", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
				Clubs clubs = settings.getClubs();
				try {
					// The database refuses the delete while a player references the club. That
					// refusal is recognised by the words "foreign key" in the message.
					clubs.removeFromDB((Club) jComboBoxClub.getSelectedItem());
				}
				catch (SQLException f) {
					if (f.getMessage().contains("foreign key"))
						JOptionPane.showMessageDialog(this, "En spelare spelar för denna klubb. Du kan inte ta bort den.","Information",JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(),"Fel",JOptionPane.ERROR_MESSAGE);
				}
				// Rebuilding the list clears the club selection, including after a failed delete.
				updateClubList();
			}
		}
		else
			JOptionPane.showMessageDialog(this,"Välj en klubb att ta bort först.","Information",JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Refills the combo from Settings. The leading null entry keeps index 0 meaning "no club",
	 * which both setPlayer and getClubComboBoxIndex rely on.
	 */
	void updateClubList() {
		jComboBoxClub.removeAllItems();
		jComboBoxClub.addItem(null);
		Clubs clubs = settings.getClubs();
		for (int i = 0; i < clubs.size(); i++)
			jComboBoxClub.addItem(clubs.get(i));
	}

	/**
	 * Finds the combo position of a club by name, ignoring case. For example, a club named "sk
	 * rockaden" matches an item shown as "SK Rockaden".
	 */
	private int getClubComboBoxIndex(Club club) {
		if (club == null)
			return 0;
		else {
			Club item;
			for (int i = 0; i < jComboBoxClub.getItemCount(); i++) {
				item = jComboBoxClub.getItemAt(i);
				// The null entry is skipped. Matching by name instead of by object lets a club
				// loaded separately still find its entry.
				if (item != null && item.toString().equalsIgnoreCase(club.toString()))
					return i;
			}
		}
		// -1 means not in the list. setSelectedIndex treats -1 as "no selection".
		return -1;
	}

	/**
	 * Renames the selected club. Nothing happens when no club is selected.
	 */
	private void jButtonChange_actionPerformed() {
		if (jComboBoxClub.getSelectedItem() != null) {
			Club club = (Club) jComboBoxClub.getSelectedItem();
			String newName = JOptionPane.showInputDialog(this,String.format("Byt namn på '%s' till:",club));
			// A null result means the dialog was cancelled, so the method leaves with no change.
			// An empty name is rejected with a message.
			if (newName == null)
				return;
			else if (!newName.isEmpty()) {
				Clubs clubs = settings.getClubs();
				try {
					clubs.changeName(club,newName);
				}
				catch (SQLException f) {
					JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(),"Fel",JOptionPane.ERROR_MESSAGE);
				}
				// The editor is told to refresh even when the rename failed. The combo here is not
				// rebuilt by this method.
				editor.update();
			}
			else
				JOptionPane.showMessageDialog(this, "Klubbnamnet får inte vara tomt.","Fel",JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Looks up the typed name in the SSF member register and fills the player from it, then
	 * reloads the form from the updated player. It creates the player first if the form was empty,
	 * just as saving does.
	 */
	private void jButtonSearch_actionPerformed() {
		Tournament tournament = editor.getTournament();
		try {
			// The new player is kept in the player field even if the lookup later fails. The form
			// stays on it until setPlayer(null) runs.
			if (player == null) {
				if (editor.showTournamentInfo())
					player = new Player(editor.getTournament());
				else
					player = new Player(settings);
			}
			player.setFirstName(jTextFieldFirstName.getText().trim());
			player.setLastName(jTextFieldLastName.getText().trim());
			if (player.toString().trim().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Vänligen ge spelaren ett namn först.", "Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Requires the editor to be a JDialog, because of the cast. A ChessPairerException
			// from the lookup is caught silently, so the form keeps the typed names without a
			// message.
			SSF.updatePlayer(player, tournament, settings, (JDialog) editor, false);
			// The editor refreshes first, and then setPlayer shows the values the lookup wrote
			// into the player.
			editor.update();
			setPlayer(player);
			// setPlayer labelled the button "update", but a player that is not stored yet (no index)
			// has not been added, so the caption is switched back to make the next save an add.
			if (player.getIndex() < 0)
				jButtonAdd.setText("Spara spelare");
		}
		catch (SQLException e) {
			JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.WARNING_MESSAGE);
		}
		catch (IOException e) {
			// An I/O failure of the register lookup is shown as a warning. The form keeps what was
			// typed.
			JOptionPane.showMessageDialog(this, "IO fel:" + e.getMessage(), "Fel", JOptionPane.WARNING_MESSAGE);
		}
		catch (ChessPairerException e) {
		}
	}

}
