package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

/**
 * A Buchholz variant used in the Swedish Chess Federation.
 * The lowest value is dropped.
 *  
 */
public class TiebreakSSFBuchholz extends TiebreakBuchholz implements Tiebreak {
    // The regular point value
    public double getTiebreak(Round round, Player player) {
        double min = Double.POSITIVE_INFINITY;
        double tiebreak = 0;
        Vector<Game> games = player.getGames();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
                // A game where plays(null) holds adds nothing to the sum. It still counts 0 toward
                // min, so it becomes the dropped value.
                double tiebreakScore = 0.0;
                if (game.plays(null) == false) {
                    Player white = game.getWhitePlayer();
                    Player black = game.getBlackPlayer();
                    if (white == player)  {
                    	tiebreakScore = getTiebreakScore(round, black);
                    	tiebreak += tiebreakScore; 
                    }
                    else if (black == player) {
                    	tiebreakScore = getTiebreakScore(round, white);
                    	tiebreak += tiebreakScore; 
                    }
                }
                if (tiebreakScore < min) {
                	min = tiebreakScore;
                }
            }
        }
        // If player has only one game a Buchholz of 0 is returned 
        if (round.getRoundNr() > 1)
        	return Math.max(tiebreak - min,0);	
        else
        	return tiebreak;
    }
 
    /**
     * The actual pairing point for another player is calculated here.
     * This method may be overridden for other systems.
     */
    protected double getTiebreakScore(Round round, Player player) {
        // Unlike the plain Buchholz, a game of the opponent where plays(null) holds counts the
        // full win points. Walkover wins count their actual pairing score, and only games still to
        // be played count maxPoints / 2.
        double ans = 0;
        Vector<Game> games = player.getGames();
        int win = round.getTournament().getMaxPointsForWin();
        int maxPoints = round.getTournament().getPointsPerGame();
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
				if (game.plays(null))
					ans += win;
				else if (game.getResult().isToBePlayed())
					ans += maxPoints / 2.0;
				else
                    ans += game.getPairingScore(player,round.getRoundNr());
            }
        }
        return ans;
    }
    
    public String toString() {
        return "SSF Buchholz";
    }
	
	public String getShortName() {
		return "SSFBuch";
	}
}
