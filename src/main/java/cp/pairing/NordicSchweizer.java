package cp.pairing;

import cp.Games;
import cp.Tournament;

// SKELETON: to be written
public class NordicSchweizer implements PairingSystem {
    private Tournament tournament;

    public NordicSchweizer(Tournament tournament) {
        this.tournament = tournament;
    }

    public Games pair() {
        return null;
    }
}
