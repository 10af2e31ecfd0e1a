package securestorage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.it_nomads.fluttersecurestorage.ciphers.a_2;
import com.it_nomads.fluttersecurestorage.ciphers.i_2;

import support.SupportTask;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Encrypted values in shared preferences, kept Base64. Cipher work runs in call order on one worker thread.
 */
public final class SecureStorage {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "secure-storage");
        thread.setDaemon(true);
        return thread;
    });
    public final Context context;
    public final StorageOptions options;
    public final a_2 cipherFactory;
    public volatile SharedPreferences preferences;
    public volatile i_2 storageCipher;

    public SecureStorage(Context context, StorageOptions options) throws Exception {
        this.context = context;
        this.options = options;
        preferences = context.getSharedPreferences(options.preferencesName(), 0);
        cipherFactory = new a_2(options);
        storageCipher = cipherFactory.create(context);
    }

    /** Encrypts every value again with cipher and writes them all at once. */
    public static void reencryptAll(HashMap<String, String> values, SharedPreferences preferences, i_2 cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), Base64.encodeToString(cipher.encrypt(entry.getValue().getBytes(CHARSET)), 0));
        }
        if (!editor.commit()) {
            throw new IOException("Could not write the re-encrypted values");
        }
    }

    /** With resetOnError the unreadable entry is dropped and one more try is worth it; otherwise not. */
    public static boolean recoverFrom(SecureStorage storage, String operation, String key, Exception e) {
        Log.w("FlutterSecureStorage", "Failed to " + operation + " " + key, e);
        if (!storage.options.resetOnError) {
            return false;
        }
        storage.preferences.edit().remove(key).commit();
        return true;
    }

    /** Hands the current cipher to callback on the worker; a throw there is its failure. */
    public void execute(StorageCallback callback, boolean unused) {
        WORKER.execute(() -> {
            try {
                callback.onSuccess(storageCipher);
            } catch (Exception e) {
                callback.onAuthFailed(e);
            }
        });
    }

    /** Copies every entry, still encrypted, into the target's preferences. */
    public void migrateTo(SupportTask target, StorageCallback callback) {
        WORKER.execute(() -> {
            try {
                SharedPreferences.Editor editor = ((SharedPreferences) target.payload).edit();
                for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                    if (entry.getValue() instanceof String) {
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    }
                }
                if (!editor.commit()) {
                    throw new IOException("Could not write the migrated values");
                }
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onAuthFailed(e);
            }
        });
    }

    /** With resetOnError the target and the keys start again empty under a new key; otherwise the failure is reported. */
    public void handleDecryptFailure(SupportTask target, StorageCallback callback, Exception e, String message) {
        Log.e("FlutterSecureStorage", message, e);
        if (!options.resetOnError) {
            callback.onAuthFailed(new Exception(message, e));
            return;
        }
        try {
            ((SharedPreferences) target.payload).edit().clear().commit();
            context.getSharedPreferences(options.keyPreferencesName(), 0).edit().clear().commit();
            storageCipher = cipherFactory.create(context);
            callback.onSuccess(null);
        } catch (Exception resetError) {
            callback.onAuthFailed(resetError);
        }
    }

    public void deleteAll() {
        preferences.edit().clear().commit();
    }

    public boolean isDeviceSecure() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }
}
