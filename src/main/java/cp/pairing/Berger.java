package cp.pairing;

import cp.Games;
import cp.Tournament;

// SKELETON: to be written
public class Berger implements PairingSystem {
    private Tournament tournament;

    public Berger(Tournament tournament) {
        this.tournament = tournament;
    }

    public Games pair() {
        return null;
    }
}
