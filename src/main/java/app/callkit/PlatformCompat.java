/*
 * Thin static wrappers over platform APIs: looping a Ringtone, selecting the hardware allocator
 * for ImageDecoder, and building BiometricPrompt pieces such as the builder, the negative button
 * and a cipher-backed CryptoObject. Each method makes a single platform call or constructor call
 * on its argument.
 */
package app.callkit;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;
import android.media.Ringtone;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

import app.plugin.AuthDialogListener;

public abstract class PlatformCompat {
    public static void doNothing() {
    }

    public static void setLooping(Ringtone ringtone) {
        // Looping continues until the ringtone is stopped.
        ringtone.setLooping(true);
    }

    public static void useHardwareAllocator(ImageDecoder decoder) {
        // Decoded bitmaps then live in graphics memory, so their pixels cannot be read or changed
        // directly.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    public static BiometricPrompt.Builder newBiometricBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, AuthDialogListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    public static void setCancelButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, AuthDialogListener listener) {
        // Makes the same builder call as setNegativeButton, so both set the prompt's negative
        // button.
        builder.setNegativeButton(text, executor, listener);
    }

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    // Only checks that obj is an AuthenticationResult; the value is not used.
    public static void ignoreAuthResult(Object obj) {
        BiometricPrompt.AuthenticationResult result = (BiometricPrompt.AuthenticationResult) obj;
    }
}
