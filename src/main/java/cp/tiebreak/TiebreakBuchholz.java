package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

/**
 * Simple Buchholz point. 
 * 
 */
public class TiebreakBuchholz implements Tiebreak {
    // The regular point value
    public double getTiebreak(Round round, Player player) {
        // Sums the opponents' scores over games up to and including this round.
        double tiebreak = 0;
        Vector<Game> games = player.getGames();
        int maxPoints = round.getTournament().getPointsPerGame();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
                // A game where plays(null) holds has no opponent to look up and adds (maxPoints /
                // 2) * roundNr: pointsPerGame 2 in round 5 adds 5, pointsPerGame 1 adds 2.5.
                if (game.plays(null) == false) {
                    Player white = game.getWhitePlayer();
                    Player black = game.getBlackPlayer();
                    // Players are compared by identity, not equals.
                    if (white == player) 
                        tiebreak += getTiebreakScore(round, black);
                    else if (black == player)
                        tiebreak += getTiebreakScore(round, white);
                }
                else 
                	tiebreak += (maxPoints / 2.0) * round.getRoundNr();
            }
        }
        return tiebreak;
    }

    /**
     * The actual pairing point for another player is calculated here.
     * This method may be overridden for other systems.
     */
    protected double getTiebreakScore(Round round, Player player) {
        double ans = 0;
        Vector<Game> games = player.getGames();
        int maxPoints = round.getTournament().getPointsPerGame();
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
				if (game.plays(null) ||
                        game.wonOnWO(player) ||	game.getResult().isToBePlayed())
					ans += maxPoints / 2.0;
				else
                    ans += game.getPairingScore(player,round.getRoundNr());
            }
        }
        return ans;
    }
    
    public String toString() {
        return "Buchholz";
    }
	
	public String getShortName() {
		return "Buch";
	}

	public String format(double value) {
		return Double.toString(value);
	}
}
