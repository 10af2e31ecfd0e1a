// Stand-in for the secure-storage plugin's cipher factory (obfuscated a_2; outside code that cannot be had). There is
// no AndroidKeyStore under the host, so the AES key is made once and kept Base64 in the key preferences; a biometric
// app key is kept there wrapped by the cipher the authentication unlocks.
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import securestorage.StorageOptions;

public final class a_2 {
    private static final String KEY_NAME = "AesKey";
    private static final String WRAPPED_KEY_NAME = "BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    private final StorageOptions options;

    public a_2(StorageOptions options) {
        this.options = options;
    }

    /** Prepares the key storage of a migration target: its key exists afterwards. */
    public static void b(Context context, StorageOptions options) {
        try {
            new a_2(options).create(context);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cipher over the kept key, made on first use. */
    public i_2 create(Context context) throws GeneralSecurityException {
        SharedPreferences keys = context.getSharedPreferences(options.keyPreferencesName(), 0);
        String kept = keys.getString(KEY_NAME, null);
        if (kept != null) {
            return new i_2(new SecretKeySpec(Base64.decode(kept, 0), "AES"));
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        if (!keys.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), 0)).commit()) {
            throw new GeneralSecurityException("Could not keep the storage key");
        }
        return new i_2(key);
    }

    /** The cipher over the app key unwrapped by an authenticated cipher. */
    public i_2 fromCipher(Context context, Cipher cipher) throws GeneralSecurityException {
        String wrapped = context.getSharedPreferences(options.keyPreferencesName(), 0).getString(WRAPPED_KEY_NAME, null);
        if (wrapped == null) {
            throw new GeneralSecurityException("No biometric app key");
        }
        return new i_2(new SecretKeySpec(cipher.doFinal(Base64.decode(wrapped, 0)), "AES"));
    }
}
