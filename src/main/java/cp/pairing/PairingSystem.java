package cp.pairing;

import cp.ChessPairerException;
import cp.ChessPairerInfoException;
import cp.Games;

import java.sql.SQLException;

/**
 * Pairs the next round of a tournament. Null or no games means no pairing was possible.
 */
public interface PairingSystem {
    public Games pair() throws ChessPairerException, ChessPairerInfoException, SQLException;
}
