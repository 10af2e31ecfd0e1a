// Stand-in for the secure-storage plugin's storage cipher (obfuscated i_2; outside code that cannot be had):
// AES/GCM with javax.crypto, a random IV kept in front of each text.
package com.it_nomads.fluttersecurestorage.ciphers;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class i_2 {
    private static final int IV_SIZE = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKey key;

    public i_2(SecretKey key) {
        this.key = key;
    }

    /** IV followed by the sealed text. */
    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_SIZE];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, IV_SIZE + sealed.length);
        System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
        return out;
    }

    /** Decrypts what encrypt made; a changed text or another key fails. */
    public byte[] a(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_SIZE));
        return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
    }
}
