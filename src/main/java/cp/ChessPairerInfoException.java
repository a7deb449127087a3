package cp;

/**
 * An action that cannot be done now; its message tells the user why.
 */
public class ChessPairerInfoException extends Exception {
    public ChessPairerInfoException(String message) {
        super(message);
    }
}
