package securestorage;

import java.util.Collections;
import java.util.Map;

/**
 * The storage options of a call's "options" argument: the preferences name, the prefix of the keys, biometricOnly
 * and resetOnError (both off unless true).
 */
public final class StorageOptions {
    public final String keyPrefix;
    public final boolean biometricOnly;
    public final boolean resetOnError;
    private final String preferencesName;

    public StorageOptions(Map<?, ?> options) {
        Map<?, ?> map = options == null ? Collections.emptyMap() : options;
        Object name = map.get("sharedPreferencesName");
        Object prefix = map.get("preferencesKeyPrefix");
        preferencesName = name instanceof String ? (String) name : "SecureStorage";
        keyPrefix = prefix instanceof String ? (String) prefix : "secure";
        biometricOnly = Boolean.TRUE.equals(map.get("biometricOnly"));
        resetOnError = Boolean.TRUE.equals(map.get("resetOnError"));
    }

    public String preferencesName() {
        return preferencesName;
    }

    /** One key store for every namespace, so entries moved to another namespace stay readable. */
    public String keyPreferencesName() {
        return "SecureStorageKeys";
    }
}
