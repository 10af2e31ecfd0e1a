package securestorage;

/**
 * The outcome of a storage step: a value (often the cipher to work with) or the failure.
 */
public interface StorageCallback {
    void onSuccess(Object value);

    void onAuthFailed(Exception e);
}
