package support;

import android.content.Context;
import android.util.Base64;
import android.view.KeyEvent;

import com.it_nomads.fluttersecurestorage.ciphers.i_2;

import keyboard.KeyEventHandler;
import keyboard.KeyResponder;

import securestorage.ResultAdapter;
import securestorage.SecureStorage;
import securestorage.StorageCallback;

import textinput.KeyChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the storage and keyboard hubs; kind selects them. Kind 18 reads every value of the storage (payload)
 * for the adapter (owner); kind 1 is a migration target whose payload is its preferences; kind 2 answers key events
 * through the key channel in payload.
 */
public final class SupportTask implements StorageCallback, KeyResponder {
    public final int kind;
    public final Object payload;
    public final Object owner;

    public SupportTask(int kind, Object storage, Object adapter, boolean unused) {
        this.kind = kind;
        this.payload = storage;
        this.owner = adapter;
    }

    public SupportTask(Context context, String preferencesName) {
        kind = 1;
        payload = context.getSharedPreferences(preferencesName, 0);
        owner = null;
    }

    public SupportTask(KeyChannel channel) {
        kind = 2;
        payload = channel;
        owner = null;
    }

    /** Kind 18: the values under the storage prefix, by key without the prefix. */
    @Override
    public void onSuccess(Object cipher) {
        SecureStorage storage = (SecureStorage) payload;
        String prefix = storage.options.keyPrefix + "_";
        Map<String, String> values = new HashMap<>();
        try {
            for (Map.Entry<String, ?> entry : storage.preferences.getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                    byte[] plain = ((i_2) cipher).a(Base64.decode((String) entry.getValue(), 0));
                    values.put(entry.getKey().substring(prefix.length()), new String(plain, SecureStorage.CHARSET));
                }
            }
        } catch (Exception e) {
            onAuthFailed(e);
            return;
        }
        ((ResultAdapter) owner).onSuccess(values);
    }

    @Override
    public void onAuthFailed(Exception e) {
        ((ResultAdapter) owner).onAuthFailed(e);
    }

    @Override
    public void handleEvent(KeyEvent event, KeyEventHandler handler) {
        ((KeyChannel) payload).sendKeyEvent(event, handler);
    }
}
