/*
 * Main window of the pairing program. It opens the database, builds the Swing menus, the
 * tournament, group and round selectors and the tabbed panels, and sends each menu action to the
 * current Tournament or to the panel it concerns. A selection moves along a chain: the tournament
 * combo queries the groups, the group combo loads a Tournament, setCurrentTournament fills the
 * rounds combo, and setRound hands the round to the panels and refreshes them. The three combo
 * listeners are kept as fields so the fill methods can detach them while repopulating, which stops
 * cascades of reloads. currentTournament is the shared state most actions check first, and
 * settings remembers the last tournament so the constructor can select it again on start.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.ChessPairerInfoException;
import cp.Club;
import cp.Game;
import cp.Players;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.db.DB;
import cp.db.Settings;
import cp.gui.web.FIDEReport;
import cp.gui.web.HTMLAlphabeticalPairings;
import cp.gui.web.HTMLChess4Standings;
import cp.gui.web.HTMLClubStandings;
import cp.gui.web.HTMLPairings;
import cp.gui.web.HTMLPlayerList;
import cp.gui.web.HTMLRounds;
import cp.gui.web.HTMLStandings;
import cp.update.Update;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame {
  private BorderLayout layoutMain = new BorderLayout();
  private JPanel panelCenter = new JPanel();
  private JMenuBar menuBar = new JMenuBar();
  private JMenu menuTournament = new JMenu();
  private JMenuItem menuFileExit = new JMenuItem();
  private JMenu menuHelp = new JMenu();
  private JMenuItem menuHelpAbout = new JMenuItem();
  private JLabel statusBar = new JLabel();
  private JMenuItem jMenuItemTournamentNew = new JMenuItem();
  private JMenuItem jMenuItemTournamentSettings = new JMenuItem();
  private JMenuItem jMenuItemTournamentDelete = new JMenuItem();
  private JMenu jMenu2 = new JMenu();
  private JMenuItem jMenuItemPairNext = new JMenuItem();
  private JMenuItem jMenuItemPrintPairing = new JMenuItem();
  private JMenuItem jMenuItemUnpair = new JMenuItem();
  private JMenu jMenu3 = new JMenu();
  private JMenuItem jMenuItemPrintStandings = new JMenuItem();
  private JMenu jMenu4 = new JMenu();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JComboBox<String> jComboBoxTournaments = new JComboBox<String>();
  private JComboBox<String> jComboBoxGroups = new JComboBox<String>();
  /**
   * Database handle opened in the constructor; if it cannot be opened the program exits. closeDB
   * closes it on exit.
   */
  private DB db;
  /**
   * Persistent program settings; they supply the last tournament, display options and the
   * update-check flag, and are passed to every dialog and Tournament created here.
   */
  private Settings settings;
  /**
   * Tournament whose group is selected, or null before any selection and right after a delete.
   * Most menu actions refuse to run, or do nothing, while it is null.
   */
  private Tournament currentTournament;
  /**
   * Listener objects are held in fields rather than written inline because fillTournamentComboBox,
   * fillRoundsComboBox and setCurrentTournament must remove and re-add the same instances around
   * bulk changes to the combo boxes.
   */
  private ItemListener jComboBoxGroupsItemListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      jComboBoxGroups_itemStateChanged();
    }
  };
  private ItemListener jComboBoxTournamentsItemListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      jComboBoxTournaments_itemStateChanged();
    }
  };
  /**
   * The handler receives the event itself because it uses e.getItem() to read the Round rather
   * than reading the combo's selection.
   */
  private ItemListener jComboBoxRoundsItemListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      jComboBoxRounds_itemStateChanged(e);
    }
  };
  private JMenuItem jMenuItemAvailablePlayers = new JMenuItem();
  /**
   * Created on first use and then reused, so updatePanels can refresh it after later changes.
   */
  private AvailablePlayersDlg availablePlayersDlg;
  private JMenuItem jMenuItemTournamentPlayers = new JMenuItem();
  /**
   * A new dialog is built each time the menu item is used; the field keeps the latest one so
   * updatePanels can refresh it.
   */
  private TournamentPlayersDialog tournamentPlayersDlg;
  private EditResultsPanel editResultsPanel;
  private AlphabeticalPairingPanel alphabeticalPairingPanel = new AlphabeticalPairingPanel();
  private StandingsPanel standingsPanel;
  private PlayerListPanel playerListPanel;
  private ClubStandingsPanel clubStandingsPanel = new ClubStandingsPanel();
  private Chess4SetupPanel chess4SetupPanel = new Chess4SetupPanel();
  private Chess4StandingsPanel chess4StandingsPanel = new Chess4StandingsPanel();

  private JMenuItem jMenuItemAppendPair = new JMenuItem();
  private JMenuItem jMenuItemDeletePair = new JMenuItem();
  private JLabel jLabel3 = new JLabel();
  /**
   * Holds Round objects directly, so the selected item can be cast to Round and handed to setRound
   * and EditPairDialog.
   */
  private JComboBox<Round> jComboBoxRounds = new JComboBox<Round>();
  private JMenuItem jMenuItemEditPair = new JMenuItem();
  private JTabbedPane jTabbedPane = new JTabbedPane();
  private JMenuItem jMenuItemPublishStandings = new JMenuItem();
  private JMenuItem jMenuItemPublishPairing = new JMenuItem();
  private JMenu jMenu1 = new JMenu();
  private JMenuItem jMenuItemSettings = new JMenuItem();
  private JMenuItem jMenuItemPrintPlayerList = new JMenuItem();
  private JMenuItem jMenuItemPublishPlayerList = new JMenuItem();
  private JMenuItem jMenuItemPublishRounds = new JMenuItem();
  private JMenuItem jMenuItemPrintClubStandings = new JMenuItem();
  private JMenuItem jMenuItemPublishClubStandings = new JMenuItem();
  private JMenuItem jMenuItemPrintChess4Standings = new JMenuItem();
  private JMenuItem jMenuItemPublishChess4Standings = new JMenuItem();
  private JMenuItem jMenuItemImport = new JMenuItem();
  private JMenuItem jMenuItemExport = new JMenuItem();
  private JMenuItem jMenuItemPrintAlphabetical = new JMenuItem();
  private JMenuItem jMenuItemExportToLiveChess = new JMenuItem();
  private JMenu jMenu5 = new JMenu();
  private JMenuItem jMenuItemAlphabeticalPairing1 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing2 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing3 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing4 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing5 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing6 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing7 = new JMenuItem();
  private JMenuItem jMenuItemAlphabeticalPairing8 = new JMenuItem();
  /**
   * Window icon loaded in jbInit and passed to the dialogs so they show the same icon.
   */
  protected Image icon;

  /**
   * Setup order matters: the database must exist before anything queries it, the panels must exist
   * before jbInit adds them as tabs, and the tournament list must be filled before
   * selectTournament can match a name in it.
   */
  public MainFrame() {
    try {
      try {
        // A failed open is fatal: a message is shown and the process exits, because every later
        // step reads from the database.
        db = new DB();
      } catch (SQLException e) {
        JOptionPane.showMessageDialog(this, "Kan inte öppna eller skapa en databas. SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
      }
      settings = new Settings();
      editResultsPanel = new EditResultsPanel(this);
      playerListPanel = new PlayerListPanel();
      standingsPanel = new StandingsPanel();
      jbInit();
      fillTournamentComboBox();
      // Reopens the tournament used in the previous session, if the settings hold one.
      Tournament tournament = settings.getLastTournament();
      if(tournament != null)
        selectTournament(tournament);
    } catch (SQLException e) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    }
    // Runs even after an error above, so the status bar is always set to the actual state (an
    // empty text when no tournament was loaded).
    updateStatus();
    // aboutPanel is declared further down, but field initializers run before the constructor body,
    // so it already exists here and supplies the version number.
    if(settings.getSearchForUpdate())
      SwingUtilities.invokeLater(new Update(aboutPanel.getVersion(), settings, true));
  }

  //Component initialization
  private void jbInit() throws Exception  {
    // Builds the menus, wires each item to its handler method, and lays out the selector panel and
    // the tabs. The constructor calls it only after the panels have been created.
    this.setJMenuBar(menuBar);
    this.getContentPane().setLayout(layoutMain);
    panelCenter.setLayout(borderLayout1);
    this.setSize(new Dimension(600, 588));
    this.setTitle("Lotta");

    // Closing the window goes through the same path as the Exit item, so the database is closed
    // before the process ends.
    this.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e) {
        this_windowClosing();
      }
    });

    menuTournament.setText("Turnering");
    menuFileExit.setText("Avsluta");
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        fileExit_ActionPerformed();
      }
    });
    menuHelp.setText("Hjälp");
    menuHelpAbout.setText("Om");
    menuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        helpAbout_ActionPerformed();
      }
    });
    statusBar.setText("");

    jMenuItemTournamentNew.setText("Ny");
    jMenuItemTournamentNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemTournamentNew_actionPerformed();
      }
    });
    jMenuItemTournamentSettings.setText("Editera");
    jMenuItemTournamentSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemTournamentSettings_actionPerformed();
      }
    });
    jMenuItemTournamentDelete.setText("Ta bort");
    jMenuItemTournamentDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemTournamentDelete_actionPerformed();
      }
    });
    jMenu2.setText("Lotta");
    jMenuItemPairNext.setText("Lotta nästa rond");
    jMenuItemPairNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPairNext_actionPerformed();
      }
    });
    jMenuItemPrintPairing.setText("Skriv ut lottning");
    jMenuItemPrintPairing.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintPairing_actionPerformed();
      }
    });
    jMenuItemUnpair.setText("Ångra lottning");
    jMenuItemUnpair.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemUnpair_actionPerformed();
      }
    });
    jMenu3.setText("Ställning");
    jMenuItemPrintStandings.setText("Skriv ut ställning");
    jMenuItemPrintStandings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintStandings_actionPerformed();
      }
    });
    jMenu4.setText("Spelare");

    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setBorder(BorderFactory.createTitledBorder("Aktiv turnering"));
    jLabel1.setText("Turnering:");
    jLabel2.setText("Grupp:");
    // The tournament and group listeners attached here are the same objects that
    // fillTournamentComboBox later detaches and re-adds.
    jComboBoxTournaments.addItemListener(jComboBoxTournamentsItemListener);
    jComboBoxGroups.addItemListener(jComboBoxGroupsItemListener);
    jMenuItemAvailablePlayers.setText("Spelarpool");
    jMenuItemAvailablePlayers.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAvailablePlayers_actionPerformed();
      }
    });
    jMenuItemTournamentPlayers.setText("Turneringsspelare");
    jMenuItemTournamentPlayers.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemTournamentPlayers_actionPerformed();
      }
    });
    jMenuItemAppendPair.setText("Lägg till bord");
    jMenuItemAppendPair.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAppendPair_actionPerformed();
      }
    });
    jMenuItemDeletePair.setText("Ta bort bord");
    jMenuItemDeletePair.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemDeletePair_actionPerformed();
      }
    });
    jLabel3.setText("Rond:");
    jMenuItemEditPair.setText("Editera bord");
    jMenuItemEditPair.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemEditPair_actionPerformed();
      }
    });
    jMenuItemPublishStandings.setText("Publicera ställning");
    jMenuItemPublishStandings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishStandings_actionPerformed();
      }
    });
    jMenuItemPublishPairing.setText("Publicera lottning");
    jMenuItemPublishPairing.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishPairing_actionPerformed();
      }
    });
    jMenu1.setText("Inställningar");
    jMenuItemSettings.setText("Inställningar");
    jMenuItemSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSettings_actionPerformed();
      }
    });
    jMenuItemPrintPlayerList.setText("Skriv ut spelarlista");
    jMenuItemPrintPlayerList.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintPlayerList_actionPerformed();
      }
    });
    jMenuItemPublishPlayerList.setText("Publicera spelarlista");
    jMenuItemPublishPlayerList.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishPlayerList_actionPerformed();
      }
    });
    jMenuItemPublishRounds.setText("Publicera korstabell");
    jMenuItemPublishRounds.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishRounds_actionPerformed();
      }
    });
    jMenuItemPrintClubStandings.setText("Skriv ut klubbställning");
    jMenuItemPrintClubStandings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintClubStandings_actionPerformed();
      }
    });
    jMenuItemPublishClubStandings.setText("Publicera klubbställning");
    jMenuItemPublishClubStandings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishClubStandings_actionPerformed();
      }
    });
    jMenuItemPrintChess4Standings.setText("Skriv ut Schack4an-ställning");
    jMenuItemPrintChess4Standings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintChess4Standings_actionPerformed();
      }
    });
    jMenuItemPublishChess4Standings.setText("Publicera Schack4an-ställning");
    jMenuItemPublishChess4Standings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPublishChess4Standings_actionPerformed();
      }
    });
    jMenuItemImport.setText("Importera till spelarpool");
    jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemImport_actionPerformed();
      }
    });
    jMenuItemExport.setText("Exportera turneringsspelare");
    jMenuItemExport.setActionCommand("Exportera turneringsspelare");
    jMenuItemExport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemExport_actionPerformed();
      }
    });
    jMenuItemPrintAlphabetical.setText("Skriv ut alfabetisk lottning");
    jMenuItemPrintAlphabetical.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemPrintAlphabetical_actionPerformed();
      }
    });
    jMenuItemExportToLiveChess.setText("Exportera till LiveChess");
    jMenuItemExportToLiveChess.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemExportToLiveChess_actionPerformed();
      }
    });
    jMenu5.setText("Publicera alfabetisk lottning");
    jMenuItemAlphabeticalPairing1.setText("1 kolumn");
    // Items 1 to 8 differ only in the column count passed to the shared publish handler.
    jMenuItemAlphabeticalPairing1.setActionCommand("");
    jMenuItemAlphabeticalPairing1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(1);
      }
    });
    jMenuItemAlphabeticalPairing2.setText("2 kolumner");
    jMenuItemAlphabeticalPairing2.setActionCommand("jMenuItemAlphabeticalPairing2");
    jMenuItemAlphabeticalPairing2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(2);
      }
    });
    jMenuItemAlphabeticalPairing3.setText("3 kolumner");
    jMenuItemAlphabeticalPairing3.setActionCommand("jMenuItemAlphabeticalPairing3");
    jMenuItemAlphabeticalPairing3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(3);
      }
    });
    jMenuItemAlphabeticalPairing4.setText("4 kolumner");
    jMenuItemAlphabeticalPairing4.setActionCommand("jMenuItemAlphabeticalPairing4");
    jMenuItemAlphabeticalPairing4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(4);
      }
    });
    jMenuItemAlphabeticalPairing5.setText("5 kolumner");
    jMenuItemAlphabeticalPairing5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(5);
      }
    });
    jMenuItemAlphabeticalPairing6.setText("6 kolumner");
    jMenuItemAlphabeticalPairing6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(6);
      }
    });
    jMenuItemAlphabeticalPairing7.setText("7 kolumner");
    jMenuItemAlphabeticalPairing7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(7);
      }
    });
    jMenuItemAlphabeticalPairing8.setText("8 kolumner");
    jMenuItemAlphabeticalPairing8.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemAlphabeticalPairing_actionPerformed(8);
      }
    });
    jMenuItemReport.setText("Skapa FIDE-rapport");
    jMenuItemReport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemReport_actionPerformed();
      }
    });
    jMenuItemUpdate.setText("Sök efter uppdateringar");
    jMenuItemUpdate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemUpdate_actionPerformed();
      }
    });
    menuTournament.add(jMenuItemTournamentNew);
    menuTournament.add(jMenuItemTournamentSettings);
    menuTournament.addSeparator();
    menuTournament.add(jMenuItemTournamentDelete);
    menuTournament.addSeparator();
    menuTournament.add(jMenuItemReport);
    menuTournament.addSeparator();
    menuTournament.add(menuFileExit);
    menuBar.add(menuTournament);

    jMenu2.add(jMenuItemPairNext);
    jMenu2.addSeparator();
    jMenu2.add(jMenuItemPrintPairing);
    jMenu2.add(jMenuItemPublishPairing);
    jMenu2.add(jMenuItemPrintAlphabetical);
    jMenu5.add(jMenuItemAlphabeticalPairing1);
    jMenu5.add(jMenuItemAlphabeticalPairing2);
    jMenu5.add(jMenuItemAlphabeticalPairing3);
    jMenu5.add(jMenuItemAlphabeticalPairing4);
    jMenu5.add(jMenuItemAlphabeticalPairing5);
    jMenu5.add(jMenuItemAlphabeticalPairing6);
    jMenu5.add(jMenuItemAlphabeticalPairing7);
    jMenu5.add(jMenuItemAlphabeticalPairing8);
    jMenu2.add(jMenu5);
    jMenu2.addSeparator();
    jMenu2.add(jMenuItemUnpair);
    jMenu2.addSeparator();
    jMenu2.add(jMenuItemExportToLiveChess);
    jMenu2.addSeparator();
    jMenu2.add(jMenuItemAppendPair);
    jMenu2.add(jMenuItemEditPair);
    jMenu2.add(jMenuItemDeletePair);
    menuBar.add(jMenu2);
    menuBar.add(jMenu3);
    jMenu4.add(jMenuItemAvailablePlayers);
    jMenu4.add(jMenuItemTournamentPlayers);
    jMenu4.addSeparator();
    jMenu4.add(jMenuItemPrintPlayerList);
    jMenu4.add(jMenuItemPublishPlayerList);
    jMenu4.addSeparator();
    jMenu4.add(jMenuItemExport);
    jMenu4.add(jMenuItemImport);
    menuBar.add(jMenu4);
    jMenu1.add(jMenuItemSettings);
    menuBar.add(jMenu1);
    menuHelp.add(jMenuItemUpdate);
    menuHelp.add(menuHelpAbout);
    menuBar.add(menuHelp);

    jMenu3.add(jMenuItemPrintStandings);
    jMenu3.add(jMenuItemPublishStandings);
    jMenu3.addSeparator();
    jMenu3.add(jMenuItemPublishRounds);
    jMenu3.addSeparator();
    jMenu3.add(jMenuItemPrintClubStandings);
    jMenu3.add(jMenuItemPublishClubStandings);
    jMenu3.add(jMenuItemPrintChess4Standings);
    jMenu3.add(jMenuItemPublishChess4Standings);
    this.getContentPane().add(statusBar, BorderLayout.SOUTH);
    // Grid of two rows and three columns: labels on row 0 and the tournament, group and round
    // combos below them on row 1. The label rows get the horizontal weight, and the right insets
    // space the combos apart.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jComboBoxTournaments, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
    jPanel1.add(jComboBoxGroups, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jComboBoxRounds, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    panelCenter.add(jPanel1, BorderLayout.NORTH);
    this.getContentPane().add(panelCenter, BorderLayout.CENTER);

    // Tab order is relied on elsewhere: index 0 is pairing and results and index 3 is the player
    // list. setChess4 only removes and re-adds the club and Schack4an tabs, which always come
    // after these four, so those indexes stay fixed.
    jTabbedPane.addTab("Lottning & resultat",editResultsPanel);
    jTabbedPane.addTab("Alfabetisk lottning",alphabeticalPairingPanel);
    jTabbedPane.addTab("Ställning", standingsPanel);
    jTabbedPane.addTab("Spelare", playerListPanel);
    jTabbedPane.addTab("Klubbställning", clubStandingsPanel);
    panelCenter.add(jTabbedPane, BorderLayout.CENTER);

    // The icon is loaded from the classpath resource lotta.png through the class loader, so it is
    // found inside the packaged jar.
    icon = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("lotta.png"));
    this.setIconImage(icon);
  }

  //File | Exit action performed
  void fileExit_ActionPerformed() {
    // Closes the database before exiting so pending work is shut down normally. closeDB reports a
    // failure but does not stop the exit.
    closeDB();
    System.exit(0);
  }

  //Help | About action performed
  void helpAbout_ActionPerformed() {
    // The about panel is shown inside a plain message dialog; it is the same instance that
    // supplies the version for the update check.
    JOptionPane.showMessageDialog(this, aboutPanel, "Om", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Declared here but initialized with the other fields before any constructor code runs, so the
   * constructor and jbInit can use these three.
   */
  private MainFrame_AboutBoxPanel1 aboutPanel = new MainFrame_AboutBoxPanel1();
  private JMenuItem jMenuItemReport = new JMenuItem();
  private JMenuItem jMenuItemUpdate = new JMenuItem();

  /**
   * The TournamentDialog is used to create a tournament; afterwards the tournament list is
   * refilled so the new name appears, and the new tournament becomes current and is selected in
   * the combos.
   */
  private void jMenuItemTournamentNew_actionPerformed() {
    TournamentDialog dlg = new TournamentDialog(settings, icon);
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);
    try {
      // Refilled before selecting, since selectTournament needs the new name to be in the combo.
      // This runs even when the dialog was cancelled and getTournament returns null.
      fillTournamentComboBox();
      Tournament tournament = dlg.getTournament();
      if(tournament != null) {
        setCurrentTournament(tournament);
        selectTournament(tournament);
      }
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    } catch (ChessPairerException f) {
      JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * Makes the given tournament current everywhere: it is remembered in settings, shown in the
   * status bar, its rounds are loaded into the rounds combo, and the panels switch to its current
   * round. The rounds listener is off while the combo is rebuilt and the round is set, so the
   * clearing and setSelectedItem calls do not call setRound again.
   */
  private void setCurrentTournament(Tournament tournament) throws SQLException, ChessPairerException {
    currentTournament = tournament;
    settings.setLastTournament(tournament);
    updateStatus();
    jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
    jComboBoxRounds.removeAllItems();
    Rounds rounds = tournament.getRounds();
    for (int i = 0; i < rounds.size(); i++) {
      Round round = rounds.get(i);
      jComboBoxRounds.addItem(round);
    }
    // getCurrentRound may be null for a tournament that has not started; setRound passes it on,
    // and updateStatus shows "Ej startad" in that case.
    setRound(tournament.getCurrentRound());
    playerListPanel.setTournament(tournament);
    jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
    // Runs last so the tabs and menu items match whether this tournament is a Schack4an
    // tournament.
    setChess4(tournament);
  }

  /**
   * Reloads the tournament names from the database, sorted and without duplicates. All three
   * listeners are detached during the reload so clearing and refilling do not fire loads for
   * half-filled combos. The group and round combos are left empty; they are filled by the next
   * tournament selection.
   */
  private void fillTournamentComboBox() throws SQLException {
    jComboBoxTournaments.removeItemListener(jComboBoxTournamentsItemListener);
    jComboBoxGroups.removeItemListener(jComboBoxGroupsItemListener);
    jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
    Connection conn = DB.getConnection();
    // Try-with-resources closes the Statement, which under JDBC also closes its ResultSet.
    try (Statement s = conn.createStatement()) {
      String sql = "SELECT distinct tournament FROM tournaments ORDER BY tournament ";
      ResultSet rs = s.executeQuery(sql);
      jComboBoxTournaments.removeAllItems();
      jComboBoxGroups.removeAllItems();
      jComboBoxRounds.removeAllItems();
      while(rs.next()) {
        // Adding the first name to an empty combo selects it, but no listener is attached at that
        // moment, so no group query runs. This is why selectTournament calls the handler directly
        // when the name is already selected.
        jComboBoxTournaments.addItem(rs.getString("tournament"));
      }
    } finally {
      jComboBoxTournaments.addItemListener(jComboBoxTournamentsItemListener);
      jComboBoxGroups.addItemListener(jComboBoxGroupsItemListener);
      jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
    }
  }

  /**
   * Rebuilds the rounds combo after pairing or unpairing has changed the round list, then selects
   * and shows the tournament's current round. Errors from setRound are reported here because the
   * callers catch different exceptions.
   */
  private void fillRoundsComboBox(Tournament tournament) {
    // Detached so that removeAllItems and the setSelectedItem inside setRound do not call setRound
    // again through the listener.
    jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
    jComboBoxRounds.removeAllItems();
    Rounds rounds = tournament.getRounds();
    for (int i = 0; i < rounds.size(); i++) {
      Round round = rounds.get(i);
      jComboBoxRounds.addItem(round);
    }
    try {
		setRound(tournament.getCurrentRound());
	} catch (SQLException e) {
        JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
	} catch (ChessPairerException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
	}
    jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
  }

  /**
   * Calls db.close and then db.closeDatabase. Errors are shown with a null parent so the dialog
   * still appears while the frame is closing.
   */
  private void closeDB() {
    try {
      if(db != null) {
        db.close();
        db.closeDatabase();
      }
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(null, "Databasen kunde inte stänga ner normalt:" + f.getMessage(), "Databasfel", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Runs on both the deselect and the select event of the tournament combo, and on direct calls.
   * Each run lists the distinct groups of the selected tournament, sorted. The group listener
   * stays attached, so once the empty group combo receives its first group that group is selected
   * and the group handler loads the tournament.
   */
  private void jComboBoxTournaments_itemStateChanged() {
    Connection conn = DB.getConnection();
    try (PreparedStatement s = conn.prepareStatement("SELECT distinct tournamentgroup FROM tournaments WHERE tournament = ? ORDER BY tournamentgroup ")) {
      // A prepared parameter carries the tournament name into the query, so names containing
      // quotes need no escaping.
      s.setString(1, (String)jComboBoxTournaments.getSelectedItem());
      ResultSet rs = s.executeQuery();
      jComboBoxGroups.removeAllItems();
      while(rs.next()) {
        jComboBoxGroups.addItem(rs.getString("tournamentgroup"));
      }
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Loads a fresh Tournament from the database for the selected tournament and group pair, then
   * makes it current. A new object is built on every change, so nothing from the previously
   * selected group is carried over.
   */
  private void jComboBoxGroups_itemStateChanged() {
    Tournament tournament = new Tournament(settings);
    try {
      tournament.load(
          (String)jComboBoxTournaments.getSelectedItem(),
          (String)jComboBoxGroups.getSelectedItem());
      setCurrentTournament(tournament);
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    } catch (ChessPairerException f) {
      JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Puts a given tournament into the combos. If its name is already selected, setSelectedItem
   * would fire no event, so the group query is run directly instead. The tournament combo must
   * have a selection at this point, because getSelectedItem() is dereferenced.
   */
  private void selectTournament(Tournament tournament) {
    if(jComboBoxTournaments.getSelectedItem().equals(tournament.getName()))
      jComboBoxTournaments_itemStateChanged();
    else
      jComboBoxTournaments.setSelectedItem(tournament.getName());
    // If this group is already the one auto-selected when the groups were filled, no event fires,
    // but that auto-selection has already loaded it.
    jComboBoxGroups.setSelectedItem(tournament.getGroup());
  }

  /**
   * Deletes the current tournament after confirmation, then rebuilds the tournament list and runs
   * the group query for whatever name the refilled combo now shows, which may load another
   * tournament as current.
   */
  private void jMenuItemTournamentDelete_actionPerformed() {
    if(currentTournament == null) {
      JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if(JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort turneringen " + currentTournament.toString() + "?", "Radera turnering", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
      try {
        currentTournament.delete();
        // Cleared before the refill so nothing refers to the deleted tournament if the refill or
        // the group load fails.
        currentTournament = null;
        fillTournamentComboBox();
        jComboBoxTournaments_itemStateChanged();
      } catch (SQLException f) {
        JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Opens the edit dialog only when a tournament is current. The Schack4an layout and the panels
   * are refreshed either way; with a null tournament setChess4 just shows the club standings tab.
   */
  private void jMenuItemTournamentSettings_actionPerformed() {
    if(currentTournament != null) {
      TournamentDialog dlg = new TournamentDialog(settings, icon);
      dlg.setTournament(currentTournament);
      dlg.setLocationRelativeTo(this);
      dlg.setVisible(true);
    }
    setChess4(currentTournament);
    updatePanels();
  }

  /**
   * The player pool does not depend on the current tournament, so this works with none selected.
   * Afterwards the player list tab (index 3) is shown.
   */
  private void jMenuItemAvailablePlayers_actionPerformed() {
    if(availablePlayersDlg == null) {
      availablePlayersDlg = new AvailablePlayersDlg(settings, icon);
      availablePlayersDlg.setLocationRelativeTo(this);
    }
    availablePlayersDlg.setVisible(true);
    jTabbedPane.setSelectedIndex(3);
  }

  /**
   * After the players are edited, the round selected in the combo is applied again, so the panels
   * recompute with the changed player set.
   */
  private void jMenuItemTournamentPlayers_actionPerformed() {
    if(currentTournament == null) {
      JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    try {
      tournamentPlayersDlg = new TournamentPlayersDialog(settings, icon);
      tournamentPlayersDlg.setLocationRelativeTo(this);
      tournamentPlayersDlg.setTournament(currentTournament);
      tournamentPlayersDlg.setVisible(true);
      jTabbedPane.setSelectedIndex(3);
      setRound((Round)jComboBoxRounds.getSelectedItem());
      updatePanels();
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    } catch (ChessPairerException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Pairs the next round of the current tournament, then rebuilds the rounds combo (which selects
   * the new current round) and switches to the pairing tab.
   */
  private void jMenuItemPairNext_actionPerformed() {
    if(currentTournament == null) {
      JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    try {
      currentTournament.pair();
      fillRoundsComboBox(currentTournament);
      jTabbedPane.setSelectedIndex(0);
    } catch (ChessPairerInfoException f) {
      JOptionPane.showMessageDialog(this, f.getMessage(), "Kan ej lotta.", JOptionPane.WARNING_MESSAGE);
    } catch (ChessPairerException f) {
      JOptionPane.showMessageDialog(this, f.getMessage(), "Kan ej lotta. Vänligen starta om programmet.", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    } catch (SQLException f) {
      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    } catch (Exception f) {
      // Only the first stack frame is shown, naming where the unexpected error came from.
      JOptionPane.showMessageDialog(this, "Programfel. Spårning:" + f.getStackTrace()[0], "Programfel", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    // Reached only when pairing succeeded or an info warning was shown, since every other path
    // exits.
    updateStatus();
  }

  /**
   * Removes the latest round after confirmation; the message warns that any results already
   * entered for that round are deleted. Then the rounds combo, the panels and the status are
   * brought back to the new current round.
   */
  private void jMenuItemUnpair_actionPerformed() {
    if(currentTournament == null) {
      JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if(JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ångra lottningen för den senaste ronden? Om resultat finns så kommer de att tas bort.", "Ångra lottning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
      try {
        currentTournament.unpair();
        fillRoundsComboBox(currentTournament);
        setRound(currentTournament.getCurrentRound());
        updateStatus();
      } catch (SQLException f) {
        JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      } catch (ChessPairerException f) {
        JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Central refresh for a round change. It hands the round to each round-based panel, syncs the
   * rounds combo, and recomputes club and Schack4an standings from the current tournament's club
   * list. round may be null, for a tournament with no rounds yet.
   */
  private void setRound(Round round) throws SQLException, ChessPairerException {
	    editResultsPanel.setRound(round);
	    alphabeticalPairingPanel.setRound(round);
	    standingsPanel.setRound(round);
	    // Selecting the same item again fires no event, so when this is reached from the combo's
	    // own listener it does not call setRound again.
	    jComboBoxRounds.setSelectedItem(round);
	    Vector<Club> currentClubs = new Vector<Club>();
	    // With no current tournament the club panels get an empty list rather than null.
	    if(currentTournament != null)
	      currentClubs = currentTournament.getCurrentClubList();
	    clubStandingsPanel.setRound(round, currentClubs);
	    chess4StandingsPanel.setRound(round, currentClubs);
	    // The final updatePanels also refreshes the status bar and any open player dialogs.
	    updatePanels();
  }

  /**
   * Both the deselect and the select event call setRound, since the state is not checked. Swing
   * sends the deselect event first, so the newly selected round is applied last.
   */
  private void jComboBoxRounds_itemStateChanged(ItemEvent e) {
	    try {
	      setRound((Round)e.getItem());
	    } catch (SQLException f) {
	      JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
	    } catch (ChessPairerException f) {
	      JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
	    }
  }

  private void this_windowClosing() {
    fileExit_ActionPerformed();
  }

  /**
   * Acts on the table row selected in the results panel; all checks are left to the panel.
   */
  private void jMenuItemDeletePair_actionPerformed() {
    editResultsPanel.deleteSelectedPair();
  }

  /**
   * Appends an empty board to the shown round and opens it in the edit dialog at once so the
   * players can be filled in, then repaints and scrolls so the new board is visible.
   */
  private void jMenuItemAppendPair_actionPerformed() {
        try {
          Game game = editResultsPanel.appendPair();
          EditPairDialog dlg = new EditPairDialog((Round)jComboBoxRounds.getSelectedItem());
          dlg.setGame(game);
          dlg.setLocationRelativeTo(this);
          dlg.setVisible(true);
          editResultsPanel.repaint();
          editResultsPanel.scrollRectToVisible();
        } catch (SQLException f) {
          JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
          // A database error while adding a board exits the program, as pairing errors do.
          System.exit(0);
        } catch (ChessPairerException f) {
          JOptionPane.showMessageDialog(this, f.getMessage(), "Kan inte lägga till bord",JOptionPane.ERROR_MESSAGE);
        }
  }

  /**
   * Edits the board selected in the results panel. The dialog is built before the check but shown
   * only when a board is selected; otherwise the user is told to choose one.
   */
  void jMenuItemEditPair_actionPerformed() {
    EditPairDialog dlg = new EditPairDialog((Round)jComboBoxRounds.getSelectedItem());
    Game game = editResultsPanel.getGame();
    if(game != null) {
      dlg.setGame(game);
      dlg.setLocationRelativeTo(this);
      dlg.setVisible(true);
      editResultsPanel.repaint();
    }
    else
      JOptionPane.showMessageDialog(this, "Välj ett bord först", "Kan inte ändra bord", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The print handlers all follow one pattern: the panel prints itself, and a PrinterException is
   * shown with its message instead of being propagated.
   */
  private void jMenuItemPrintStandings_actionPerformed() {
    try {
      standingsPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut ställning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void jMenuItemPrintPairing_actionPerformed() {
    try {
      editResultsPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut resultat. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }

  }

  /**
   * The publish handlers all follow one pattern: an HTML writer is built and given the panel
   * holding the data, and any exception is shown as a message.
   */
  private void jMenuItemPublishStandings_actionPerformed() {
	HTMLStandings  htmlStandings = new HTMLStandings();
    try {
		htmlStandings.publish(standingsPanel);
	} catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
	}
  }

  private void jMenuItemPublishPairing_actionPerformed() {
    HTMLPairings htmlPairings = new HTMLPairings();
    try {
		htmlPairings.publish(editResultsPanel);
	} catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
	}
  }

  /**
   * Changed settings are saved only when the dialog was confirmed. The panels are refreshed in
   * every case, so new display options take effect at once.
   */
  private void jMenuItemSettings_actionPerformed() {
    SettingsDialog dlg = new SettingsDialog(settings, icon);
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);
    if(dlg.isOk()) {
      try {
        settings.setPlayerPresentation(dlg.getPlayerPresentation());
        // The row count is set through the class, not the settings instance; the alphabetical
        // publish handler later reads it back through the instance.
        Settings.setNrOfRows(dlg.getNrOfRows());
        settings.setMaxPointsImmediately(dlg.getMaxPointsImmediately());
        settings.setSearchForUpdate(dlg.getSearchForUpdate());
      } catch (SQLException f) {
        JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      }
    }
    updatePanels();
  }

  private void jMenuItemPrintPlayerList_actionPerformed() {
    try {
      playerListPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut spelarlista. Meddelande:" + f.getMessage(),
                                    "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }

  }

  private void jMenuItemPublishPlayerList_actionPerformed() {
    HTMLPlayerList html = new HTMLPlayerList();
    try {
		html.publish(playerListPanel);
	} catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
	}
  }

  /**
   * The cross table is built from the whole tournament rather than a panel, so nothing happens
   * when no tournament is current.
   */
  private void jMenuItemPublishRounds_actionPerformed() {
	if(currentTournament != null) {
	    HTMLRounds html = new HTMLRounds();
	    try {
			html.publish(currentTournament);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
		}
	}
  }

  private void jMenuItemPrintClubStandings_actionPerformed() {
    try {
      clubStandingsPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut klubbställning. Meddelande:" + f.getMessage(),
                                    "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void jMenuItemPublishClubStandings_actionPerformed() {
    HTMLClubStandings htmlClubStandings = new HTMLClubStandings();
    try {
		htmlClubStandings.publish(clubStandingsPanel);
	} catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
	}
  }



  /**
   * Switches the tail of the tab pane between the club standings tab and the two Schack4an tabs,
   * and shows only the matching print and publish menu items. All three candidate tabs are removed
   * first so none appears twice and the fixed tabs keep their indexes.
   */
  private void setChess4(Tournament tournament) {
    jTabbedPane.remove(clubStandingsPanel);
    jTabbedPane.remove(chess4SetupPanel);
    jTabbedPane.remove(chess4StandingsPanel);
    if(tournament != null) {
      jMenuItemPrintClubStandings.setVisible(!tournament.isChess4());
      jMenuItemPublishClubStandings.setVisible(!tournament.isChess4());
      jMenuItemPrintChess4Standings.setVisible(tournament.isChess4());
      jMenuItemPublishChess4Standings.setVisible(tournament.isChess4());
      if(tournament.isChess4()) {
        jTabbedPane.addTab("Schack4an inställningar klasstorlek", chess4SetupPanel);
        // The setup panel is given the tournament only in Schack4an mode; the standings panel gets
        // its data through setRound.
        chess4SetupPanel.setTournament(tournament);
        jTabbedPane.addTab("Schack4an ställning", chess4StandingsPanel);
      }
      else {
        jTabbedPane.addTab("Klubbställning", clubStandingsPanel);
      }
    }
    else
      jTabbedPane.addTab("Klubbställning", clubStandingsPanel);
  }

  private void jMenuItemPrintChess4Standings_actionPerformed() {
    try {
      chess4StandingsPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut Schack4an ställning. Meddelande:" + f.getMessage(),
                                    "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void jMenuItemPublishChess4Standings_actionPerformed() {
    HTMLChess4Standings htmlChess4Standings = new HTMLChess4Standings();
    try {
		htmlChess4Standings.publish(chess4StandingsPanel);
	} catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
	}
  }

  /**
   * Writes the current tournament's players to a file the user chooses. An existing file is
   * deleted and recreated only after confirmation; declining returns without writing.
   */
  private void jMenuItemExport_actionPerformed() {
    if(currentTournament != null) {
      JFileChooser chooser = new JFileChooser();
      int returnVal = chooser.showSaveDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
        try {
          File file = chooser.getSelectedFile();
          if(file.exists()) {
            if(JOptionPane.showConfirmDialog(this, "Filen finns redan. Vill du skriva över den?", "Bekräfta skriva över fil", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
              file.delete();
            else
              return;
          }
          file.createNewFile();
          FileWriter writer = new FileWriter(file);
          Players players = currentTournament.getPlayers();
          try {
            players.export(writer);
          } finally {
            // Closed in finally so the file handle is released even if the export fails partway.
            writer.close();
          }
        } catch (IOException f) {
          JOptionPane.showMessageDialog(this, "Kan inte exportera spelare till fil:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else
      JOptionPane.showMessageDialog(this, "Ingen turnering vald.", "Information", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Adds players from a file to the player pool. The pool is loaded first so importFromFile can
   * tell which players are new, and its return value is that count. If the chosen file does not
   * exist, nothing happens and no message is shown.
   */
  private void jMenuItemImport_actionPerformed() {
      JFileChooser chooser = new JFileChooser();
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
        try {
          File file = chooser.getSelectedFile();
          if(file.exists()) {
            Players availablePlayers = new Players(settings);
            availablePlayers.load();
            int newPlayers = availablePlayers.importFromFile(file);
            JOptionPane.showMessageDialog(this, newPlayers + " nya spelare tillagda som tillgängliga spelare.", "Resultat import", JOptionPane.INFORMATION_MESSAGE);
          }
        } catch (FileNotFoundException f) {
          JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (IOException f) {
          JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (SQLException f) {
          JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (NoSuchElementException f) {
            JOptionPane.showMessageDialog(this, f.getMessage() + "Fel vid läsning av importfil. Ordningen på värden måste vara EFTERNAMN FÖRNAMN KLUBB och vara en tabbseparerad fil.", "Fel", JOptionPane.ERROR_MESSAGE);
        }
      }
  }

  private void jMenuItemPrintAlphabetical_actionPerformed() {
    try {
      alphabeticalPairingPanel.print();
    } catch (PrinterException f) {
      JOptionPane.showMessageDialog(this, "Kan inte skriva ut lottning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Rebuilds the status text from the current tournament, for example "Turnering: Vår  Grupp: A
   * Rond 3/7" for round 3 of a tournament with 7 rounds. A tournament without a current round
   * shows "Ej startad", and with no tournament the bar is empty.
   */
  private void  updateStatus() {
    statusBar.setText("");
    if(currentTournament != null) {
      statusBar.setText(statusBar.getText() + "Turnering: " + currentTournament.getName() + "  Grupp: " + currentTournament.getGroup());
      if(currentTournament.getCurrentRound() == null)
        statusBar.setText(statusBar.getText() + "  Ej startad");
      else
        statusBar.setText(statusBar.getText() + "  Rond " + currentTournament.getCurrentRound().getRoundNr() + "/" + currentTournament.getNrOfRounds());
    }
    // The tabbed pane is repainted so the panels redraw after state changes.
    jTabbedPane.repaint();
  }

  /**
   * Asks every panel, and each player dialog that has been opened, to redraw from its current
   * data. Callers invoke it after any change that may affect what is shown.
   */
  private void updatePanels() {
    alphabeticalPairingPanel.update();
    editResultsPanel.update();
    standingsPanel.update();
    clubStandingsPanel.update();
    chess4SetupPanel.update();
    chess4StandingsPanel.update();
    updateStatus();
    playerListPanel.update();
    if(availablePlayersDlg != null)
      availablePlayersDlg.update();
    if(tournamentPlayersDlg != null)
      tournamentPlayersDlg.update();
  }

  /**
   * Exports the round shown in the results panel for LiveChess. For an existing file, Yes
   * overwrites it, Cancel aborts, and any other answer, including closing the dialog, appends to
   * the file.
   */
  private void jMenuItemExportToLiveChess_actionPerformed() {
	  Round round = editResultsPanel.getRound();
	  if(round != null) {
		JFileChooser chooser = new JFileChooser();
		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				File file = chooser.getSelectedFile();
				FileWriter writer = null;
				if(file.exists()) {
					int ans = JOptionPane.showConfirmDialog(this,"Filen finns redan. Vill du skriva över den (nej lägger till data till den)",
							"Bekräfta skriv över fil", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (ans == JOptionPane.YES_OPTION) {
						file.delete();
						file.createNewFile();
						writer = new FileWriter(file);
					} else if(ans == JOptionPane.CANCEL_OPTION) {
						return;
					}
					else
						writer = new FileWriter(file, true);
				}
				else
					writer = new FileWriter(file);
				try {
					round.exportToLiveChess(writer);
				} finally {
					writer.close();
				}
			} catch (IOException f) {
				JOptionPane.showMessageDialog(this,
						"Kan inte exportera turnering till fil:" + f.getMessage(),
						"Fel", JOptionPane.ERROR_MESSAGE);
			}
		}
	} else
		JOptionPane.showMessageDialog(this, "Ingen rond vald.", "Information",
				JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Publishes the alphabetical pairing with the column count chosen in the menu (1 to 8) and the
   * rows-per-column value from settings.
   */
  private void jMenuItemAlphabeticalPairing_actionPerformed(int columns) {
	  HTMLAlphabeticalPairings html = new HTMLAlphabeticalPairings(columns);
	    try {
			html.publish(alphabeticalPairingPanel, settings.getNrOfRows());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
		}
	}

  /**
   * Package-level accessor to the shared settings for other classes in cp.gui.
   */
  Settings getSettings() {
	return settings;
}

  /**
   * The report is created for currentTournament even when it is null; a ChessPairerException is
   * shown as information rather than as an error.
   */
  private void jMenuItemReport_actionPerformed() {
	  FIDEReport report = new FIDEReport(this);
	    try {
			report.create(currentTournament);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte skapa rapportfil", JOptionPane.ERROR_MESSAGE);
		} catch (ChessPairerException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte skapa rapportfil", JOptionPane.INFORMATION_MESSAGE);
		}
	}
  /**
   * Runs the same update check as at startup, but with false passed where the startup call passes
   * true.
   */
  private void jMenuItemUpdate_actionPerformed() {
	    SwingUtilities.invokeLater(new Update(aboutPanel.getVersion(), settings, false));
  }
}
