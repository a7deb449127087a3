/*
 * A Buchholz that sums opponents' scores using the inherited getTiebreakScore. From round 3 on it
 * subtracts the single highest and the single lowest per-game value. A game without an opponent
 * counts pointsPerGame * roundNr as its value.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

/**
 * A Buchholz variant where the minimum and
 * maximum values are dropped.
 * 
 */
public class TiebreakMedianBuchholz extends TiebreakBuchholz implements Tiebreak {
    // The regular point value
    public double getTiebreak(Round round, Player player) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        double tiebreak = 0;
        Vector<Game> games = player.getGames();
        int maxPoints = round.getTournament().getPointsPerGame();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
            	double tiebreakScore = 0.0;
                if (game.plays(null) == false) {
                    Player white = game.getWhitePlayer();
                    Player black = game.getBlackPlayer();
                    if (white == player) {
                    	tiebreakScore = getTiebreakScore(round, black);
                    	tiebreak += tiebreakScore;
                    }
                    else if (black == player) {
                    	tiebreakScore = getTiebreakScore(round, white);
                    	tiebreak += tiebreakScore;
                    }
                }
                else {
                	// Example: with pointsPerGame 2 in round 4 such a game gives 8, and it can
                	// also be taken as the max or the min.
                	tiebreakScore = maxPoints * round.getRoundNr();
                	tiebreak += tiebreakScore; 
                }
                // Every game counted updates min and max. Example: values 5, 7 and 9 in round 3
                // give 21 - 5 - 9 = 7.
                if (tiebreakScore > max) {
                	max = tiebreakScore;
                }
                if (tiebreakScore < min) {
                	min = tiebreakScore;
                }
            }
        }
        // Don't cut in the first two rounds
        if (round.getRoundNr() > 2)
        	return tiebreak - min - max;	
        else
        	return tiebreak;
    }
        
	public String toString() {
		return "Median Buchholz";
	}
	
	public String getShortName() {
		return "M.Buch";
	}
}
