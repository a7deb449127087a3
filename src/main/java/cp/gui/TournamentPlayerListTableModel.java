/*
 * Table model listing a tournament's players, whose columns depend on that tournament's group and
 * rating display flags.
 */
package cp.gui;

import cp.Tournament;

public class TournamentPlayerListTableModel extends PlayerListTableModel {

	private Tournament tournament;
	
	TournamentPlayerListTableModel() {
		super();
	}
	
	void setTournament(Tournament t) {
		tournament = t;
		update();
	}
	
	Tournament getTournament() {
        return tournament;
    }
	
	/**
	 * A null tournament clears the players, and the columns are rebuilt before the parent refresh
	 * runs.
	 */
	public void update() {
		if (tournament != null)
			players = tournament.getPlayers();
		else
			players = null;
		initColumnNames();
		super.update();
	}
	
	/**
	 * Gives three to five columns, and the structure-change event makes attached tables rebuild
	 * their columns.
	 */
	void initColumnNames() {
		columnNames.clear();
		columnNames.add("Nr");
		columnNames.add("Namn");
		if (tournament != null && tournament.getShowGroup())
			columnNames.add("Grp");
		columnNames.add("Klubb");
		if (tournament != null && tournament.getShowELO()) 
			columnNames.add("Rating");
		fireTableStructureChanged();
	}

}
