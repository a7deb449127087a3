/*
 * A modal dialog for managing the players of one tournament, with the tournament's players in the
 * left table and the general player pool in the right table. Selected pool players are copied into
 * the tournament, selected tournament players are removed, and a clicked tournament player is
 * loaded into the embedded EditPlayerPanel. That panel is given this dialog as its PlayerEditor,
 * and this dialog's add and update methods write to the tournament and refresh both tables. Both
 * tables are sorted, so every handler converts view rows to model rows before reading a Player.
 * setTournament must be called before any handler that touches the tournament.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.web.SSF;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

public class TournamentPlayersDialog extends JDialog implements PlayerEditor
{
  /**
   * Form in grid column 0, spanning four rows; it is initialised in the constructor with this
   * dialog as its editor.
   */
  private EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
  private JScrollPane jScrollPane = new JScrollPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel jPanelTournamentList = new JPanel();
  private JButton jButtonDelete = new JButton();
  private JLabel jLabel5 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel6 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButtonAddPlayer = new JButton();
  private FlowLayout flowLayout2 = new FlowLayout();
  private JLabel jLabelRegistered = new JLabel();
  private JLabel jLabelStatus = new JLabel();
  private JButton jButtonClose = new JButton();

  /**
   * The available model holds the whole player pool and the tournament model holds the current
   * tournament's players; the tables are built over them in the constructor.
   */
  private PlayerListTableModel availableTableModel;
  private PlayerListTableModel tournamentTableModel;
  private JTable jTableAvailablePlayers;
  private JTable jTableTournamentPlayers;
  private Settings settings;
  /**
   * Null until setTournament is called; the add, delete and update handlers dereference it without
   * a check.
   */
  private Tournament tournament;
  /**
   * Sorters for the pool table (A) and the tournament table (T), installed in jbInit.
   */
  private TableRowSorter<PlayerListTableModel> sorterA;
  private TableRowSorter<PlayerListTableModel> sorterT;
  private JButton jButtonUpdate = new JButton();
  private JPanel jPanelAvailableList = new JPanel();
  private JButton jButtonUpdateAvailable = new JButton();

  /**
   * The tables are created over the empty models before jbInit, because jbInit attaches listeners
   * and sorters to them. Any exception from layout or from panel initialisation is only printed,
   * so the dialog is still returned, possibly half built. The panel's default button becomes the
   * root pane's default, so Enter triggers it.
   */
  public TournamentPlayersDialog(Settings settings, Image icon)
  {
    this.settings = settings;
    availableTableModel = new PlayerListTableModel();
    tournamentTableModel = new PlayerListTableModel();
    jTableAvailablePlayers = new JTable(availableTableModel);
    jTableTournamentPlayers = new JTable(tournamentTableModel);
    setIconImage(icon);
    try {
      jbInit();
      editPlayerPanel.init(settings, this);
      getRootPane().setDefaultButton(editPlayerPanel.getDefaultButton());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The club list is refreshed when the dialog is shown and when it is hidden. Only showing it
   * re-reads the tables, through update().
   */
  public void setVisible(boolean value)
  {
    editPlayerPanel.updateClubList();
    if( value ) {
      update();
    }
    super.setVisible(value);
  }

  /**
   * Sets the title and then reloads the pool from the database and the tournament list from the
   * tournament. A SQLException propagates after the field has already been assigned.
   */
  void setTournament(Tournament tournament) throws SQLException
  {
    this.tournament = tournament;
    setTitle( "Editera turneringsspelare i turnering " + tournament );
    loadAvailablePlayers();
    loadTournamentPlayers();
  }

  /**
   * The grid has the edit panel in column 0, tournament players in column 1, the add arrow in
   * column 2 and the pool in column 3. Row 0 holds the headings, row 1 the tables, row 2 the
   * counter and status labels, and row 4 the button panels.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setModal(true);
    this.setResizable(true);
    jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Only 12 pixels high, but with weights of 1.0 and BOTH fill the scroll pane grows with the
    // dialog.
    jScrollPane.setPreferredSize(new Dimension(480, 12));
    jButtonDelete.setText("Ta bort");
    jButtonDelete.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonDelete_actionPerformed();
        }
      });
    jLabel5.setText("Spelarpool");
    jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
    jTableAvailablePlayers.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          jTableAvailablePlayers_mouseClicked(e);
        }
      });
    jScrollPane.getViewport().add(jTableAvailablePlayers, null);
    this.getContentPane().add(jScrollPane, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelTournamentList.add(jButtonDelete, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    jPanelTournamentList.add(jButtonUpdate, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jPanelTournamentList, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jLabel5, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(jTableTournamentPlayers, null);
    this.getContentPane().add(jScrollPane1, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(editPlayerPanel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jButtonAddPlayer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    this.getContentPane().add(jPanel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
    this.getContentPane().add(jLabelRegistered, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jLabelStatus, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jButtonClose, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
    jPanelAvailableList.add(jButtonUpdateAvailable, null);
    this.getContentPane().add(jPanelAvailableList, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane1.setPreferredSize(new Dimension(480, 12));
    jTableTournamentPlayers.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          jTableTournamentPlayers_mouseClicked();
        }
      });
    jButtonClose.setText("Stäng");
    jButtonClose.setMargin(new Insets(1, 7, 1, 7));
    jButtonClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonClose_actionPerformed();
        }
      });
    jLabel6.setText("Turneringsspelare");
    jLabel6.setFont(new Font("Tahoma", Font.BOLD, 11));
    jPanel2.setLayout(flowLayout2);
    jPanel2.setPreferredSize(new Dimension(26, 64));
    jButtonAddPlayer.setText("<-");
    jButtonAddPlayer.setMargin(new Insets(1, 1, 1, 1));
    jButtonAddPlayer.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddPlayer_actionPerformed();
      }
    });
    jLabelRegistered.setText("Inga spelare registrerade i turneringen.");
    // Both tables sort ascending on column 1 and then column 3. From here on, view row indices
    // differ from model indices.
    sorterA = new TableRowSorter<PlayerListTableModel>(availableTableModel);
    jTableAvailablePlayers.setRowSorter(sorterA);
    List<RowSorter.SortKey> sortKeysA = new ArrayList<RowSorter.SortKey>();
    sortKeysA.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
    sortKeysA.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
    sorterA.setSortKeys(sortKeysA);
    sorterT = new TableRowSorter<PlayerListTableModel>(tournamentTableModel);
    List<RowSorter.SortKey> sortKeysT = new ArrayList<RowSorter.SortKey>();
    sortKeysT.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
    sortKeysT.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
    jTableTournamentPlayers.setRowSorter(sorterT);
    sorterT.setSortKeys(sortKeysT);
    jButtonUpdate.setText("Uppdatera uppgifter");
    jButtonUpdate.setToolTipText("Uppdatera turneringsspelare via SSF-s medlemsregister");
    jButtonUpdate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonUpdate_actionPerformed();
      }
    });
    jButtonUpdateAvailable.setText("Uppdatera uppgifter");
    jButtonUpdateAvailable.setToolTipText("Uppdatera spelare i spelarpoolen via SSF-s medlemsregister");
    jButtonUpdateAvailable.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonUpdateAvailable_actionPerformed();
      }
    });
    this.pack();
  }

  /**
   * Builds a fresh Players collection from the settings, loads it and replaces the model's
   * contents. Any earlier pool list is dropped.
   */
  private void loadAvailablePlayers() throws SQLException
  {
    Players players = new Players(settings);
    players.load();
    availableTableModel.setPlayers(players);
  }

  /**
   * Replaces the tournament model's contents and rewrites the counter; for example, 12 players
   * gives "12 spelare registrerade i turneringen.".
   */
  private void loadTournamentPlayers() throws SQLException
  {
    Players players = tournament.getPlayers();
    tournamentTableModel.setPlayers(players);
    jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",players.size()));
  }

  private void jButtonClose_actionPerformed()
  {
    this.setVisible(false);
  }

  /**
   * Loads the clicked player into the edit panel. A selected row of -1 means nothing is selected,
   * and the view row must be converted because of sorterT.
   */
  private void jTableTournamentPlayers_mouseClicked()
  {
    int row = jTableTournamentPlayers.getSelectedRow();
    if( row > -1 ) {
      int modelRow = jTableTournamentPlayers.convertRowIndexToModel(row);
      Player player = tournamentTableModel.getPlayer(modelRow);
      if( player != null ) {
        editPlayerPanel.setPlayer(player);
      }
    }
  }

  /**
   * All selected Player objects are read from the model before the first removal, so every index
   * is resolved against the same table state. The removals run inside one try: if one fails, the
   * players after it in the list stay, and those before it are already removed.
   */
  private void jButtonDelete_actionPerformed()
  {
    int[] rows = jTableTournamentPlayers.getSelectedRows();
    if( rows.length > 0 ) {
      // Anything but Yes, including closing the dialog, does nothing.
      if( JOptionPane.showConfirmDialog(this,
                "Är du säker på att du vill ta bort valda spelare från turneringen?",
                "Bekräfta ta bort spelare", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ) {
        try {
          Vector<Player> selected = new Vector<Player>();
          for( int i=rows.length-1 ; i >= 0 ; i-- ) {
            int modelRow = jTableTournamentPlayers.convertRowIndexToModel(rows[i]);
            Player player = tournamentTableModel.getPlayer(modelRow);
            selected.add(player);
          }
          for( int i=0 ; i < selected.size() ; i++ ) {
            Player player = selected.get(i);
            tournament.remove(player);
          }
        }
        catch(SQLException f) {
          // The message text decides which dialog is shown: a foreign-key violation gets the
          // information text about players already paired, and anything else shows the raw SQL
          // message.
          if( f.getMessage().contains("foreign key constraint") ) {
            JOptionPane.showMessageDialog(this,
                    "Du kan inte ta bort en spelare som har blivit inlottad i en turnering. Använd 'Utgå från rond' istället.",
                    "Information",
                    JOptionPane.INFORMATION_MESSAGE);
          }
          else {
            JOptionPane.showMessageDialog(this,
                    "SQL fel:" + f.getMessage(),
                    "Fel",
                    JOptionPane.ERROR_MESSAGE);
          }
        }
        // Runs whether or not removal succeeded. It refreshes the tables, recounts from the
        // tournament, clears the status, empties the edit panel and drops the selection.
        update();
        jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",tournament.getPlayers().size()));
        jLabelStatus.setText("");
        editPlayerPanel.setPlayer(null);
        jTableTournamentPlayers.clearSelection();
      }
    }
  }

  /**
   * A double click adds the selection to the tournament. The first click of the pair has already
   * selected the row under the pointer.
   */
  private void jTableAvailablePlayers_mouseClicked(MouseEvent e)
  {
    if( e.getClickCount() > 1 ) {
      jButtonAddPlayer_actionPerformed();
    }
  }

  /**
   * Each selected pool player is copied with new Player(player) and bound to the tournament, so
   * the pool entry itself is left unchanged. The try is per row, so one failure skips only that
   * row. For example, selecting three players where one is already entered shows one warning and
   * adds the other two.
   */
  private void jButtonAddPlayer_actionPerformed()
  {
    int[] rows = jTableAvailablePlayers.getSelectedRows();
    if( rows.length > 0 ) {
      for( int i=0 ; i < rows.length ; i++ ) {
        int modelRow = jTableAvailablePlayers.convertRowIndexToModel(rows[i]);
        Player player = availableTableModel.getPlayer(modelRow);
        try {
          Player clone = new Player(player);
          clone.setTournament(tournament);
          tournament.add(clone);
        }
        catch(SQLException f) {
          // A duplicate-key error from the database is how an already entered player is detected
          // here.
          if( f.getMessage().contains("duplicate key value") ) {
            JOptionPane.showMessageDialog(this,
                    "Spelare " + player + " finns redan i turneringen.",
                    "Spelare finns redan",
                    JOptionPane.WARNING_MESSAGE);
          }
          else {
            JOptionPane.showMessageDialog(this,
                    "SQL fel:" + f.getMessage(),
                    "Fel",
                    JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      update();
      // The count is re-read from the tournament rather than computed from the selection.
      jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",tournament.getPlayers().size()));
      if( rows.length > 0 ) {
        jLabelStatus.setText(String.format("Lade till %d spelare till turneringen.",rows.length));
      }
      else {
        jLabelStatus.setText("Ingen spelare vald.");
      }
    }
  }

  /**
   * PlayerEditor callback that writes a new player to the tournament. A SQLException propagates
   * before any refresh, leaving the tables and labels unchanged.
   */
  public void add(Player player) throws SQLException
  {
    tournament.add(player);
    update();
    jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",tournament.getPlayers().size()));
    jLabelStatus.setText("");
  }

  /**
   * PlayerEditor callback that stores an edited player, refreshes both tables and clears the
   * selection, so no row stays paired with the finished edit.
   */
  public void update(Player player) throws SQLException
  {
    tournament.update(player);
    update();
    jTableTournamentPlayers.clearSelection();
    jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",tournament.getPlayers().size()));
    jLabelStatus.setText("");
  }

  /**
   * Always answers true for this editor.
   */
  public boolean showTournamentInfo()
  {
    return true;
  }

  /**
   * Reloads the club list, re-reads both models, reapplies the column widths, then lays out and
   * repaints each table so the new rows and widths show.
   */
  public void update()
  {
    editPlayerPanel.updateClubList();
    if( availableTableModel != null ) {
      availableTableModel.update();
      availableTableModel.setColumnWidths(jTableAvailablePlayers);
    }
    jTableAvailablePlayers.doLayout();
    jTableAvailablePlayers.repaint();
    if( tournamentTableModel != null ) {
      tournamentTableModel.update();
      tournamentTableModel.setColumnWidths(jTableTournamentPlayers);
    }
    jTableTournamentPlayers.doLayout();
    jTableTournamentPlayers.repaint();
  }

  public Tournament getTournament()
  {
    return tournament;
  }

  /**
   * The edit panel is emptied first so it shows no stale values while SSF.updatePlayers runs over
   * the tournament players with the tournament passed in. The success text gains a phrase about
   * ratings at tournament start only when the tournament has a start date.
   */
  private void jButtonUpdate_actionPerformed()
  {
    try {
      editPlayerPanel.setPlayer(null);
      SSF.updatePlayers(tournamentTableModel.getPlayers(), tournament, settings, this);
      update();
      String info = "";
      if( tournament.getStartDate() != null ) {
        info = " med rating som gäller vid turneringens start";
      }
      JOptionPane.showMessageDialog(this,String.format("Alla spelaruppgifter är nu uppdaterade%s!",info),"Uppdatering",JOptionPane.INFORMATION_MESSAGE);
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(this,"Kunde inte uppdatera spelare:"+e.getMessage(),"Fel",JOptionPane.WARNING_MESSAGE);
    } catch(SQLException e) {
      JOptionPane.showMessageDialog(this,"Kunde inte uppdatera spelare:"+e.getMessage(),"Fel",JOptionPane.WARNING_MESSAGE);
    } catch(ChessPairerException e) {
      // A ChessPairerException is reported as an aborted update with an information dialog rather
      // than an error.
      JOptionPane.showMessageDialog(this,"Uppdatering avbruten.", "Meddelande", JOptionPane.INFORMATION_MESSAGE);
    }
    // Runs after success and after every handled failure, so the tables reflect whatever was
    // stored before an error.
    update();
  }

  /**
   * Same flow as the tournament update, but over the pool model with a null tournament and without
   * the start-date phrase.
   */
  private void jButtonUpdateAvailable_actionPerformed()
  {
    try {
      editPlayerPanel.setPlayer(null);
      SSF.updatePlayers(availableTableModel.getPlayers(), null, settings, this);
      update();
      JOptionPane.showMessageDialog(this,"Alla spelaruppgifter är nu uppdaterade!","Uppdatering",JOptionPane.INFORMATION_MESSAGE);
    }
    catch(IOException e) {
      JOptionPane.showMessageDialog(this,"Kunde inte uppdatera spelare:"+e.getMessage(),"Fel",JOptionPane.WARNING_MESSAGE);
    } catch(SQLException e) {
      JOptionPane.showMessageDialog(this,"Kunde inte uppdatera spelare:"+e.getMessage(),"Fel",JOptionPane.WARNING_MESSAGE);
    } catch(ChessPairerException e) {
      JOptionPane.showMessageDialog(this,"Uppdatering avbruten.", "Meddelande", JOptionPane.INFORMATION_MESSAGE);
    }
    update();
  }
}
