package cp.pairing;

import cp.ChessPairerException;
import cp.Games;
import cp.Player;
import cp.Tournament;

import java.util.List;

/**
 * Berger: a round-robin by the Berger tables. The players take the slots by lot number; there are
 * as many slots as the smallest even number at least the player count and at least the rounds + 1,
 * and a player whose opponent's slot is empty, or who is withdrawn from the round, gets a bye.
 * Tournament asks the same object once per round, so each call gives the next round.
 */
public class Berger extends Pairing {
    private Player[] slots;
    private int roundNr = 0;

    public Berger(Tournament tournament) {
        super(tournament);
    }

    /**
     * With n slots, the last slot meets slot p = 1 + (r - 1) * n/2 (mod n - 1) in round r, with
     * black in odd rounds; on board k slot p + k has white against slot p - k (mod n - 1). This
     * gives 1-6, 2-5, 3-4 in round 1 and 6-4, 5-3, 1-2 in round 2 with six slots.
     */
    public Games pair() throws ChessPairerException {
        roundNr++;
        if (slots == null) {
            List<Player> players = giveLotNumbers(1);
            int n = Math.max(players.size(), tournament.getNrOfRounds() + 1);
            slots = new Player[n + n % 2];
            for (Player player : players)
                slots[player.getLotNr() - 1] = player;
        }
        int n = slots.length;
        int p = (roundNr - 1) * n / 2 % (n - 1);
        Games games = new Games(tournament);
        Games byes = new Games(tournament);
        for (int k = 0; k < n / 2; k++) {
            Player white = slots[k == 0 ? n - 1 : (p + k) % (n - 1)];
            Player black = slots[(p - k + n - 1) % (n - 1)];
            if (k == 0 && roundNr % 2 == 1) {
                white = black;
                black = slots[n - 1];
            }
            white = white != null && plays(white, roundNr) ? white : null;
            black = black != null && plays(black, roundNr) ? black : null;
            if (white != null && black != null)
                add(games, white, black);
            else if (white != null || black != null)
                add(byes, white != null ? white : black, null);
        }
        games.addAll(byes);
        return games;
    }
}
