package cp;

/**
 * An error in the tournament data or a refused action; its message is shown to the user.
 */
public class ChessPairerException extends Exception {
    public ChessPairerException(String message) {
        super(message);
    }
}
