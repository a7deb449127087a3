/*
 * Shows a modal, sortable table of every player in the pool and lets the user edit, add, delete or
 * refresh them. Each show or hide reloads the list from the database through Players and passes it
 * to the table model. Clicking a row hands that player to the embedded EditPlayerPanel. The panel
 * was initialised with this dialog as its PlayerEditor, so its saves come back through add and
 * update(Player). Deletes commit on the shared DB connection, and the update button refreshes the
 * whole list through SSF.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.DB;
import cp.db.Settings;
import cp.gui.web.SSF;

import java.awt.Dimension;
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
import java.sql.Connection;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

/**
 * Lets you edit the pool of available players.
 * 
 * (the players that at any point in time were present in the database. Not necessary the ones just now).
 *
 */
public class AvailablePlayersDlg extends JDialog implements PlayerEditor {
	private EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
	private JScrollPane jScrollPane = new JScrollPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel jPanelList = new JPanel();
	private JButton jButtonDelete = new JButton();
	private JLabel jLabel5 = new JLabel();
	private Settings settings;
	private PlayerListTableModel model;
	private JTable jTable;
	private JButton jButtonClose = new JButton();
	/**
	 * Replaced on every reload and shared with the model, so add and delete change it in place and
	 * update() only has to redraw.
	 */
	private Players players ;
	/**
	 * Reorders the view only, so any selected view index must be converted to a model index before
	 * asking the model for a player.
	 */
	private TableRowSorter<PlayerListTableModel> sorter;
	private JButton jButtonUpdate = new JButton();
	
	/**
	 * Any exception from layout or panel setup is printed and swallowed, so the dialog can still
	 * be built with an incomplete layout.
	 */
	public AvailablePlayersDlg(Settings settings, Image icon) {
		this.settings = settings;
		model = new PlayerListTableModel();
		jTable = new JTable(model);
		
		this.setIconImage(icon);
		try {
			jbInit();
			editPlayerPanel.init(settings, this);
			this.getRootPane().setDefaultButton(editPlayerPanel.getDefaultButton());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setVisible(boolean v) {
		// The list is reloaded on hide as well as show; an SQL error is reported, but the club
		// refresh and the visibility change still go ahead.
		try {
			loadAvailablePlayers();
		}
		catch( SQLException e ) {
            JOptionPane.showMessageDialog(this, "SQL fel:"+e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
		// Make sure to always pick up new clubs
		editPlayerPanel.updateClubList();
		if( v ) {
			update();
		}
		super.setVisible(v);
	}
	
	/**
	 * Layout: the editor panel spans two rows in column 0, the table fills column 1 of row 0 with
	 * all the extra space, and the button panel and close button share row 1.
	 */
	private void jbInit() throws Exception {
	    this.getContentPane().setLayout(gridBagLayout1);
	    this.setTitle("\u00c4ndra i spelarpool");
	    this.setModal(true);
	    this.setResizable(true);

	    jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane.setPreferredSize(new Dimension(480, 12));
	    jButtonDelete.setText("Ta bort");
	    jButtonDelete.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e) {
	        jButtonDelete_actionPerformed();
	      }
	    });

	    jLabel5.setText("Spelarpool");
	    jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
	    jTable.addMouseListener(new MouseAdapter(){
	      public void mouseClicked(MouseEvent e) {
	        jTable_mouseClicked();
	      }
	    });

	    jButtonClose.setText("St\u00E4ng");
	    jButtonClose.addActionListener(new ActionListener(){

	      public void actionPerformed(ActionEvent e) {
	        jButtonClose_actionPerformed();
	      }
	    });
	    this.getContentPane().add(editPlayerPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
	         ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	    jScrollPane.getViewport().add(jTable, null);
	    this.getContentPane().add(jScrollPane, new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0
	         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0, 0));
        jPanelList.add(jButtonDelete,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
	    jPanelList.add(jButtonUpdate, null);
        this.getContentPane().add(jPanelList,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.getContentPane().add(jLabel5, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.getContentPane().add(jButtonClose, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
	         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

	    // Set up sorter
		sorter = new TableRowSorter<PlayerListTableModel>(model); 
		jTable.setRowSorter(sorter);
		// The rows are sorted first by column 1 and ties by column 3, both ascending, until the
		// user clicks a header.
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(); 
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);
	    jButtonUpdate.setText("Uppdatera uppgifter");
	    jButtonUpdate.setToolTipText("Uppdatera spelare i spelarpoolen via SSF-s medlemsregister");
	    jButtonUpdate.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e) {
	        jButtonUpdate_actionPerformed();
	      }
	    });
	    this.pack();
	}
	
	/**
	 * The selection is cleared because old view indices refer to rows of the previous list.
	 */
	private void loadAvailablePlayers() throws SQLException {
		players = new Players(settings);
		players.load();
		model.setPlayers(players);
		jTable.clearSelection();
	}

	private void jButtonClose_actionPerformed() {
		this.setVisible(false);
	}

	/**
	 * The selected view row is converted to a model row, because with sorting the two differ.
	 */
	private void jTable_mouseClicked() {
	    int row = jTable.getSelectedRow();
        if( row > -1 ) {
        	int modelRow = jTable.convertRowIndexToModel(row);
            Player p = model.getPlayer(modelRow);
            if( p != null ) {
            	// Edit selected player
            	editPlayerPanel.setPlayer(p);
            }
        }		
	}

	/**
	 * Deletion needs a yes answer; the table is refreshed and the editor cleared whether the
	 * database work succeeds or not.
	 */
	private void jButtonDelete_actionPerformed() {
	    int rows[] = jTable.getSelectedRows();
        if( rows.length > -1 ) {
        	// Confirm that user really wants to delete these players 
        	if( JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort valda spelare?", "Bekräfta radera", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ) {
           		Connection conn = DB.getConnection();
           		Vector<Player> selected = new Vector<Player>();
           		try {
           			// load selected rows into a Vector
           			for( int i=rows.length-1; i >= 0; --i ) {
           				int modelRow = jTable.convertRowIndexToModel(rows[i]);
           				Player p = model.getPlayer(modelRow);
           				selected.add(p);
               		}
           			// Then delete them one by one
           			for( int i=0; i < selected.size(); ++i ) {
           				Player p = selected.get(i);
           				p.remove();
           				players.remove(p);
               		}
   					// One commit covers all removals; on an SQLException the connection is rolled
   					// back and the error is shown instead.
   					conn.commit();
           		}
           		catch( SQLException f) {
           			try {
						conn.rollback();
	                    JOptionPane.showMessageDialog(this, "SQL fel:"+f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
           			}
           			catch( SQLException g) {
	                    JOptionPane.showMessageDialog(this, "SQL fel:"+g.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
           			}
           		}
        		update();
        		editPlayerPanel.setPlayer(null);
        		jTable.clearSelection();
        	}
        }
	}

	/**
	 * The player is stored in the database first, then appended to the in-memory list, so the
	 * table shows it without a reload.
	 */
	public void add(Player player) throws SQLException {
		player.addToAvailablePlayers();
		players.add(player);
		update();
	}

	/**
	 * The edited object is already in the list, so after persisting it only the display needs
	 * refreshing.
	 */
	public void update(Player player) throws SQLException {
		player.update();
		update();
		jTable.clearSelection();
	}

	public boolean showTournamentInfo() {
		// Don't show any tournament specific information
		// when navigating player pool
		return false;
	}

	/**
	 * Refreshes the club list, tells the model its data changed and re-applies column widths
	 * before relayout and repaint.
	 */
	public void update() {
		editPlayerPanel.updateClubList();
		if( model != null ) {
			model.update();
			model.setColumnWidths(jTable);
		}
		jTable.doLayout();
		jTable.repaint();
	}

	public Tournament getTournament() {
		// Stub
		return null;
	}

	/**
	 * Sends the model's current list to SSF with this dialog as parent; a ChessPairerException is
	 * reported as a user cancel, IO and SQL errors as warnings, and the table is redrawn in every
	 * case.
	 */
	private void jButtonUpdate_actionPerformed() {
		try {
			SSF.updatePlayers(model.getPlayers(), null, settings, this);
			update();
	        JOptionPane.showMessageDialog(this, "Alla spelaruppgifter är nu uppdaterade!", "Uppdatering", JOptionPane.INFORMATION_MESSAGE);
		}
		catch( IOException e ) {
			JOptionPane.showMessageDialog(this, "Kunde inte uppdatera spelare:"+e.getMessage(), "Fel", JOptionPane.WARNING_MESSAGE);
		}
		catch( SQLException e ) {
			JOptionPane.showMessageDialog(this, "Kunde inte uppdatera spelare:"+e.getMessage(), "Fel", JOptionPane.WARNING_MESSAGE);
		}
		catch( ChessPairerException e ) {
			JOptionPane.showMessageDialog(this, "Uppdatering avbruten.", "Meddelande", JOptionPane.INFORMATION_MESSAGE);
		}
		update();
	}
}
