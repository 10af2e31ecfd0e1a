package callbacks;

/**
 * The outcome of an operation: a value or an error.
 */
public interface OutcomeCallback {
    void onSuccess(Object value);

    void onError(Throwable th);
}
