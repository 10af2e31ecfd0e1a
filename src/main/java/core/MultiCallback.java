package core;

import android.util.Base64;

import com.it_nomads.fluttersecurestorage.ciphers.i_2;

import securestorage.SecureStorage;
import securestorage.StorageCallback;

/**
 * A storage step; kind selects it. Kind 7 writes one value: options holds the preference key and value the text,
 * which is encrypted with the cipher given and kept Base64. Any other kind hands its outcome on to callback.
 */
public final class MultiCallback implements StorageCallback {
    public final int kind;
    public final Object storage;
    public final Object options;
    public final Object value;
    public final Object callback;

    public MultiCallback(Object storage, Object options, Object value, Object callback, int kind, boolean unused) {
        this.kind = kind;
        this.storage = storage;
        this.options = options;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        StorageCallback next = (StorageCallback) callback;
        switch (kind) {
            case 7:
                try {
                    byte[] encrypted = ((i_2) result).encrypt(((String) value).getBytes(SecureStorage.CHARSET));
                    ((SecureStorage) storage).preferences.edit().putString((String) options, Base64.encodeToString(encrypted, 0)).apply();
                    next.onSuccess(null);
                } catch (Exception e) {
                    next.onAuthFailed(e);
                }
                return;
            default:
                next.onSuccess(result);
                return;
        }
    }

    @Override
    public void onAuthFailed(Exception e) {
        ((StorageCallback) callback).onAuthFailed(e);
    }
}
