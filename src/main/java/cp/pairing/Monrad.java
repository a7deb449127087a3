package cp.pairing;

import cp.Games;
import cp.Tournament;

// SKELETON: to be written
public class Monrad implements PairingSystem {
    private Tournament tournament;

    public Monrad(Tournament tournament) {
        this.tournament = tournament;
    }

    public Games pair() {
        return null;
    }
}
