/*
 * Scores head-to-head results. A player's value is the points they took in games against opponents
 * who share their score in the given round. Those opponents must also be equal to the player on
 * every tiebreak that comes before this one in the tournament's selection. Only games up to the
 * given round count, and games without an opponent add nothing.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

/**
 * Simple "Inbördes möte" between players with the same score
 * 
 */
public class TiebreakInternalMeeting implements Tiebreak {
	
	// The regular point value
    public double getTiebreak(Round round, Player player) {
    	double score = player.getScore(round);
    	Vector<Player> players = round.getTournament().getPlayers();
    	Vector<Player> sameScore = new Vector<Player>();
    	for (int i=0; i<players.size(); i++) {
    		Player pl = players.get(i);
    		if (pl != player && pl.getScore(round) == score) {
    			sameScore.add(pl);
    		}
    	}
    	//check tiebreaks before this
        Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
        for (int i=0; i<tiebreaks.size(); i++) {
        	Tiebreak tb = tiebreaks.get(i);
        	if (tb == this)
        			break;
        	double aTiebreak = player.getTiebreak(tb, round);
        	// The loop walks backwards so that removals do not shift entries still to be visited.
        	// Example: A, B and C all have 3 points and an earlier tiebreak gives 10, 10 and 12.
        	// For A, C is removed and only the games against B count.
        	for (int j=sameScore.size()-1; j>=0; j--) {
        		Player pl = sameScore.get(j);
        		double bTiebreak = pl.getTiebreak(tb, round);
        		if (aTiebreak != bTiebreak) {
        			sameScore.remove(pl);
        		}
        	}
        }
        double tiebreak = 0;
        Vector<Game> games = player.getGames();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
                if (game.plays(null) == false) {
                    Player white = game.getWhitePlayer();
                    Player black = game.getBlackPlayer();
                    if (white == player && sameScore.contains(black)) 
                        tiebreak += game.getResult().getWhiteScore();
                    else if (black == player && sameScore.contains(white))
                        tiebreak += game.getResult().getBlackScore();
                }
            }
        }
        return tiebreak;
	}
	public String toString() {
		return "Inbördes möte";
	}
	
	public String getShortName() {
		return "Inb";
	}

	public String format(double value) {
		return Double.toString(value);
	}
}
