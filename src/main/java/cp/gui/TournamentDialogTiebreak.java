/*
 * Presents two lists of tiebreak entries, one of those available and one of those chosen in
 * priority order, and lets the user move single entries between them and reorder the chosen ones.
 * setTiebreaks fills both lists from a Tiebreaks object, the four button handlers edit the list
 * models directly, and getTiebreaks builds a fresh Tiebreaks from the chosen list's current order.
 * Every method casts the list models to DefaultListModel, so jbInit must install those models
 * before any other method touches the lists.
 */
package cp.gui;

import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

public class TournamentDialogTiebreak extends JPanel {

	/**
	 * Builds the components, then loads a default Tiebreaks; any exception is only printed,
	 * leaving the panel as far as it got.
	 */
	public TournamentDialogTiebreak() {
		try {
            jbInit();
            setTiebreaks(new Tiebreaks());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * The inner panel is a three-column grid: available list in column 0, the add/remove buttons
	 * in column 1, and the chosen list in column 2, with labels in row 0 and the up/down buttons
	 * in row 2 under the chosen list.
	 */
	private void jbInit() throws Exception {
		
		this.setLayout(gridBagLayout2);
		jPanel3.setLayout(gridBagLayout1);
		availableTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		availableTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectedTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		selectedTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jPanel3.add(availableTiebreaksList,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(selectedTiebreaksList,
                new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jLabel11,
		           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
		           GridBagConstraints.CENTER, GridBagConstraints.NONE,
		           new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jLabel14, 
                 new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                 new Insets(0, 0, 0, 0), 0, 0));
		// Add and Remove share grid cell (1,1); the 30-pixel bottom inset here and the 30-pixel
		// top inset on Remove push them apart so they stack instead of overlapping.
		jPanel3.add(jButtonAdd, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 30, 5), 0, 0));
		jPanel3.add(jButtonRemove, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(30, 5, 0, 5), 0, 0));
		jPanel2.add(jButtonUp, null);
		jPanel2.add(jButtonDown,null);
		jPanel3.add(jPanel2,new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 0, 0));			
		this.add(jPanel3,
				new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		jLabel11.setText("Valbara");
		jLabel14.setText("Valda");
		jButtonRemove.setToolTipText("Ta bort s\u00e4rskiljning");
		jButtonAdd.setText(">>");
		jButtonAdd.setMargin(new Insets(1, 7, 1, 7));
		jButtonAdd.setToolTipText("L\u00e4gg till s\u00e4rskiljning");
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonAdd_actionPerformed(e);
					}
				});
		jButtonRemove.setText("<<");
		jButtonRemove.setMargin(new Insets(1, 7, 1, 7));
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonRemove_actionPerformed(e);
					}
				});
		jButtonUp.setText("Upp");
		jButtonUp.setMargin(new Insets(1, 7, 1, 7));
		jButtonUp.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonUp_actionPerformed(e);
					}
				});
		jButtonDown.setText("Ner");
		jButtonDown.setMargin(new Insets(1, 7, 1, 7));
		jButtonDown.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonDown_actionPerformed(e);
					}
				});
		// The models are set only here, and all later casts to DefaultListModel depend on it.
		selectedTiebreaksList.setModel(new DefaultListModel());
		availableTiebreaksList.setModel(new DefaultListModel());
	}

	/**
	 * Replaces the contents of both lists; any entry whose text is "Random" is kept out of the
	 * available list, so it can appear only through the chosen vector.
	 */
	protected void setTiebreaks(Tiebreaks tiebreaks) {
		Vector<Tiebreak> available = tiebreaks.getAvailableTiebreaks();
		DefaultListModel availablelistmodel = (DefaultListModel)availableTiebreaksList.getModel();
		availablelistmodel.clear();
		for (int i = 0; i < available.size(); i++) {
			Tiebreak tiebreak = available.get(i);
			if (!tiebreak.toString().equals("Random"))
				availablelistmodel.addElement(available.get(i));
		}
		Vector<Tiebreak> selected = tiebreaks.getSelectedTiebreaks();
		DefaultListModel selectedlistmodel = (DefaultListModel)selectedTiebreaksList.getModel();
		selectedlistmodel.clear();
		for (int i = 0; i < selected.size(); i++)
			selectedlistmodel.addElement(selected.get(i));
	}
	
	/**
	 * Calls select with each chosen entry's display text from top to bottom, so the returned
	 * object reflects the on-screen order.
	 */
	protected Tiebreaks getTiebreaks() {
		Tiebreaks tiebreaks = new Tiebreaks();
		DefaultListModel selectedlistmodel = (DefaultListModel)selectedTiebreaksList.getModel();
		for (int i = 0; i < selectedlistmodel.size(); i++)
			tiebreaks.select(selectedlistmodel.get(i).toString());
		return tiebreaks;
	}
	
	private JPanel jPanel3 = new JPanel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JList availableTiebreaksList = new JList();

	private JList selectedTiebreaksList = new JList();

	private JLabel jLabel11 = new JLabel();

	private JLabel jLabel14 = new JLabel();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	
	private JButton jButtonAdd = new JButton();

	private JButton jButtonRemove = new JButton();
	
	private JPanel jPanel2 = new JPanel();

	private JButton jButtonUp = new JButton();
	
	private JButton jButtonDown = new JButton();

	/**
	 * Moves the highlighted available entry to the end of the chosen list; with nothing
	 * highlighted, nothing happens.
	 */
	private void jButtonAdd_actionPerformed(ActionEvent e) {
		Tiebreak tiebreak = (Tiebreak)availableTiebreaksList.getSelectedValue();
		if (tiebreak != null) {
			DefaultListModel listModel = (DefaultListModel)selectedTiebreaksList.getModel();
			listModel.addElement(tiebreak);
			listModel = (DefaultListModel)availableTiebreaksList.getModel();
			listModel.removeElement(tiebreak);
		}
	}
	
	/**
	 * Looks for an available entry whose display text matches name, ignoring case, and moves it to
	 * the end of the chosen list.
	 */
	void add(String name) {
		DefaultListModel listModel = (DefaultListModel)availableTiebreaksList.getModel();
		for (int i = 0; i < listModel.size(); i++) {
			Tiebreak tiebreak = (Tiebreak)listModel.get(i);
			if (tiebreak.toString().equalsIgnoreCase(name)) {
				listModel.removeElement(tiebreak);
				listModel = (DefaultListModel)selectedTiebreaksList.getModel();
				listModel.addElement(tiebreak);
			}
		}
	}

	/**
	 * The removed entry is appended to the end of the available list, not returned to its earlier
	 * position.
	 */
	private void jButtonRemove_actionPerformed(ActionEvent e) {
		Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
		if (tiebreak != null) {
			DefaultListModel listModel = (DefaultListModel)selectedTiebreaksList.getModel();
			listModel.removeElement(tiebreak);
			listModel = (DefaultListModel)availableTiebreaksList.getModel();
			listModel.addElement(tiebreak);
		}
	}
	
	/**
	 * Swaps the highlighted entry with the one above it by removing and reinserting; for example
	 * index 2 is reinserted at 1, and index 0 is left alone.
	 */
	private void jButtonUp_actionPerformed(ActionEvent e) {
		Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
		if (tiebreak != null) {
			DefaultListModel listModel = (DefaultListModel)selectedTiebreaksList.getModel();
			int idx = listModel.indexOf(tiebreak);
			if (idx > 0) {
				listModel.remove(idx);
				listModel.add(idx - 1, tiebreak);
			}
		}
	}
	
	/**
	 * Moves the highlighted entry one place down; in a list of 4, index 3 fails the check against
	 * size minus one and stays put.
	 */
	private void jButtonDown_actionPerformed(ActionEvent e){
		Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
		if (tiebreak != null) {
			DefaultListModel listModel = (DefaultListModel)selectedTiebreaksList.getModel();
			int idx = listModel.indexOf(tiebreak);
			if(idx < (listModel.size()-1)){
				listModel.remove(idx);
				listModel.add(idx+1,tiebreak);
			}
		}
	}
	
	
	/**
	 * Switches both lists and all four buttons together, so no part of the editor stays usable
	 * while the panel is disabled.
	 */
	public void setEnabled(boolean value) {
		availableTiebreaksList.setEnabled(value);
		selectedTiebreaksList.setEnabled(value);
		jButtonAdd.setEnabled(value);
		jButtonRemove.setEnabled(value);
		jButtonUp.setEnabled(value);
		jButtonDown.setEnabled(value);
	}


}
