package cp;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The paired rounds of a tournament, round 1 first.
 */
public class Rounds extends Vector<Round> {
    private Tournament tournament;

    public Rounds(Tournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Loads the stored rounds up to the first empty one, attaches their games to the players and
     * restores the players' lot numbers.
     */
    public void load(int nrOfRounds, Players players) throws SQLException, ChessPairerException {
        clear();
        for (int roundNr = 1; roundNr <= nrOfRounds; roundNr++) {
            Round round = new Round(tournament);
            round.load(roundNr, players);
            if (round.isEmpty())
                break;
            round.getGames().addToPlayers();
            players.setLotNr(round);
            add(round);
        }
    }

    /**
     * Deletes the round from the database and the list.
     */
    public void delete(int roundNr) throws SQLException {
        Round round = get(roundNr - 1);
        round.delete();
        remove(round);
    }

    public boolean isFinished() {
        for (Round round : this) {
            if (!round.hasAllResults())
                return false;
        }
        return true;
    }

    /**
     * The first round without all results, else the last.
     */
    public Round getCurrentBergerRound() {
        for (Round round : this) {
            if (!round.hasAllResults())
                return round;
        }
        return lastElement();
    }
}
