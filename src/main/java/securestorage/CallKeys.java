package securestorage;

import io.flutter.plugin.common.MethodCall;

/**
 * Preference keys of storage calls.
 */
public final class CallKeys {
    private CallKeys() {
    }

    /** The call's "key" behind the storage prefix. */
    public static String keyFrom(SecureStorage storage, MethodCall call) {
        return storage.options.keyPrefix + "_" + call.argument("key");
    }
}
