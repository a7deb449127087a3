/*
 * Table model listing the players paired in a round with name, club and board, optionally narrowed
 * to one club. Each update takes a clone of the round's paired players, filters it by the selected
 * club and notifies listeners, so setRound and setClub both rebuild the rows.
 */
package cp.gui;

import cp.Club;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;

import javax.swing.table.AbstractTableModel;

public class AlphabeticalPairingTableModel extends AbstractTableModel {
	private String[] columnNames = { "Namn", "Klubb", "Bord"};
	private Round round;
	private Players players;
	private Club club;
	
	void setRound(Round round) {
		this.round = round;
		update();
	}
	
	void update(){
		if(round!=null){
			players=(Players)round.getPairedPlayers().clone();
		} else {
			players=null;
		}
		filter(players);
		fireTableDataChanged();
	}
	
	public String getColumnName(int col) {
        return columnNames[col];
    }

    public int getRowCount() {
    	if(players!=null){
    		return players.size();
    	}
        return 2;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    	if(round!=null){
    		Player player=players.get(rowIndex);
    		if(columnIndex == 0){
    			return player.toString();
    		} else if(columnIndex == 1){
    			return player.getClub();
    		} else if(columnIndex == 2){
    			Games games=round.getGames();
    			if(games!=null){
    				Game game=games.getGame(player);
    				if(game!=null){
    					// A game for which plays(null) is true shows Fri; otherwise the board
    					// number follows with V when the player is white and S otherwise, e.g.
    					// board 4 as black gives "4 S".
    					if(game.plays(null)){
    						return "Fri";
    					}
    					if(game.getWhitePlayer()==player){
    						return String.format("%d V", game.getBoardNr());
    					}
    					return String.format("%d S", game.getBoardNr());
    				}
    			}
    		} else if(columnIndex == 3){
    			Games games=round.getGames();
    			if(games!=null){
    				Game game=games.getGame(player);
    				if(game!=null){
    					if(game.getWhitePlayer()==player){
    						return "Vit";
    					}
    					return "Svart";
    				}
    			}
    			return null;
    		}
    	}
        return null;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
  
	Round getRound() {
		return round;
	}
	
	void setClub(Club club){
		this.club=club;
		update();
	}
	
	// Keeps only the players of the selected club, if any
	private void filter(Players players){
		if(club!=null){
			// Walks backwards so removing a player does not shift the ones still to be checked;
			// clubs are compared by identity, so only the same Club object matches.
			for(int i=players.size()-1;i>=0;i--){
				Player player=players.get(i);
				if(player.getClub()!=club){
					players.remove(player);
				}
			}
		}
	}
}
