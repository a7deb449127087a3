package cp.pairing;

import cp.ChessPairerException;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Result;
import cp.Tournament;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules every pairing system shares: lot numbers, who is paired, and how a board or a bye is
 * made.
 */
abstract class Pairing implements PairingSystem {
    protected Tournament tournament;

    Pairing(Tournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Round 1 numbers all players by the tournament's initial pairing: "Slumpad" at random,
     * otherwise by rating (the start list order). Later rounds keep the numbers, so a round paired
     * again after Ångra lottning comes out the same; a player without one (added later) gets the
     * next free number, in start list order.
     */
    List<Player> giveLotNumbers(int roundNr) {
        List<Player> players = new ArrayList<Player>(tournament.getPlayers());
        Collections.sort(players);
        if (roundNr == 1) {
            if (tournament.getInitialPairing().equals("Slumpad"))
                Collections.shuffle(players);
            for (Player player : players)
                player.setLotNr(0);
        }
        int next = 0;
        for (Player player : players)
            next = Math.max(next, player.getLotNr());
        for (Player player : players) {
            if (player.getLotNr() == 0)
                player.setLotNr(++next);
        }
        return players;
    }

    /**
     * A player withdrawn from this round or an earlier one is not paired.
     */
    static boolean plays(Player player, int roundNr) {
        return player.getWithdrawnFromRound() == -1 || player.getWithdrawnFromRound() > roundNr;
    }

    /**
     * Adds a board with both lot numbers; without black it is a bye, which gives white the win.
     */
    static void add(Games games, Player white, Player black) throws ChessPairerException {
        Game game = new Game(games);
        game.setWhitePlayer(white);
        game.setWhiteLotNr(white.getLotNr());
        game.setBlackPlayer(black);
        if (black != null)
            game.setBlackLotNr(black.getLotNr());
        else
            game.getResult().setResultType(Result.ResultType.WHITE_WIN_WO);
        games.add(game);
    }
}
