package cp.gui;

import cp.Club;
import cp.Player;
import cp.Result;
import cp.Round;
import cp.Tournament;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The clubs of a round's tournament ranked by their players' points after that round
 * (Club.getScore), or in Schack4an by Club.getChess4Score with the class size shown. Clubs with
 * equal points share a place: only the first shows it.
 */
class ClubStandingsTableModel extends AbstractTableModel {
    private boolean chess4;
    private String[] columnNames;
    private Round round;
    private Vector<Club> clubs = new Vector<Club>();

    ClubStandingsTableModel(boolean chess4) {
        this.chess4 = chess4;
        if (chess4)
            columnNames = new String[] {"Plac", "Klubb", "Klasstorlek", "Poäng"};
        else
            columnNames = new String[] {"Plac", "Klubb", "Poäng"};
    }

    /**
     * The clubs are taken anew from Tournament.getCurrentClubList on each update, which gives each
     * club its players: the player pool reloads the clubs, so a list given once goes stale.
     */
    void setRound(Round round, Vector<Club> clubs) {
        this.round = round;
        update();
    }

    Round getRound() {
        return round;
    }

    /**
     * The clubs of the list that a player of the tournament belongs to, in the list's order.
     */
    static Vector<Club> getPlayingClubs(Tournament tournament, Vector<Club> clubs) {
        Vector<Club> playing = new Vector<Club>();
        for (Player player : tournament.getPlayers())
            playing.add(player.getClub());
        // Clubs are compared by identity.
        Vector<Club> ans = new Vector<Club>(clubs);
        ans.retainAll(playing);
        return ans;
    }

    private double getScore(Club club) {
        return chess4 ? club.getChess4Score(round) : club.getScore(round);
    }

    /**
     * Sorts the clubs anew, high score first.
     */
    void update() {
        clubs.clear();
        if (round != null) {
            clubs.addAll(getPlayingClubs(round.getTournament(), round.getTournament().getCurrentClubList()));
            clubs.sort((a, b) -> Double.compare(getScore(b), getScore(a)));
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return clubs.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Club club = clubs.get(rowIndex);
        String name = getColumnName(columnIndex);

        if (name.equals("Plac")) {
            if (rowIndex > 0 && getScore(clubs.get(rowIndex - 1)) == getScore(club))
                return null;
            return rowIndex + 1;
        } else if (name.equals("Klubb")) {
            return club;
        } else if (name.equals("Klasstorlek")) {
            return club.getChess4Members();
        } else if (chess4) {
            return club.getChess4Score(round);
        } else {
            return Result.toString(club.getScore(round));
        }
    }
}
