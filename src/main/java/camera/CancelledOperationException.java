package camera;

/**
 * An operation that was cancelled before it finished.
 */
public final class CancelledOperationException extends Exception {
    public CancelledOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
