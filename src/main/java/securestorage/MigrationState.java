package securestorage;

import android.content.SharedPreferences;

import core.MultiCallback;

/**
 * A biometric migration waiting for its second authentication: the storage, the preferences to write and the
 * callback of the outcome.
 */
public final class MigrationState {
    public MultiCallback callback;
    public SecureStorage storage;
    public SharedPreferences preferences;
}
