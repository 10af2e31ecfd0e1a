/*
 * Tests the secure storage plugin, both through its zenletia/secure_storage method channel and by
 * building its storage callbacks directly. attach() gives each test a fresh plugin on a new
 * DartExecutor. call() packs alternating keys and values into an argument map, and next() pumps
 * the main looper until an answer lands on the shared answers queue, fed by the channel recorder
 * and by StorageCallback outcomes. Stored values are checked in the SecureStorage preferences,
 * where a key such as pin is kept Base64 under secure_pin. The later tests build CallbackHub
 * objects of numeric kinds 8, 10, 12, 14 and 15 to drive key wrapping, key installation and
 * migration without a real biometric prompt.
 */
package securestorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.util.Base64;

import app.channel.CallbackHub;

import com.it_nomads.fluttersecurestorage.ciphers.i_2;

import core.MultiCallback;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import results.PendingCall;

import support.SupportTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Channel replies and callback outcomes share this queue as plain values or tagged strings, so
     * every test reads both kinds of result with next().
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * The Dart end of the plugin's channel; attach() replaces it with a new one.
     */
    private MethodChannel dart;

    @Before
    public void attach() {
        DartExecutor executor = new DartExecutor();
        new SecureStoragePlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, executor));
        dart = new MethodChannel(executor.getDartEnd(), "zenletia/secure_storage");
    }

    /**
     * Null successes become "ok:null" because LinkedBlockingQueue rejects null; errors keep only
     * their code, so an error with a null code reads "error:null".
     */
    private final MethodChannel.Result recorder = new MethodChannel.Result() {
        public void success(Object result) {
            answers.add(result == null ? "ok:null" : result);
        }

        public void error(String code, String message, Object details) {
            answers.add("error:" + code);
        }

        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    private Object next() throws InterruptedException {
        // 500 rounds of idling plus a 10 ms poll give at least five seconds; the looper is idled
        // each round because answers may need it to run before they are delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    private Object call(String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        dart.invokeMethod(method, args, recorder);
        return next();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name is the plugin's file, so the test reads what
        // the plugin wrote.
        return app.getSharedPreferences("SecureStorage", 0);
    }

    @Test
    public void valuesAreStoredEncryptedAndReadBack() throws Exception {
        assertEquals("ok:null", call("write", "key", "pin", "value", "4711"));
        assertEquals("4711", call("read", "key", "pin"));
        String stored = prefs().getString("secure_pin", null);
        // The decoded bytes must not contain the plain value, showing it is stored encrypted and
        // not merely Base64-encoded.
        assertFalse(new String(Base64.decode(stored, 0), "UTF-8").contains("4711"));
        assertEquals(Map.of("pin", "4711"), call("readAll"));
        assertEquals(true, call("containsKey", "key", "pin"));
        assertEquals("ok:null", call("delete", "key", "pin"));
        assertEquals(false, call("containsKey", "key", "pin"));
        // After the delete, reading the missing key succeeds with null rather than failing.
        assertEquals("ok:null", call("read", "key", "pin"));
    }

    @Test
    public void writeWithoutValueAndUnknownMethod() throws Exception {
        // A write with no value fails with a null error code and leaves nothing in the
        // preferences.
        assertEquals("error:null", call("write", "key", "pin"));
        assertFalse(prefs().contains("secure_pin"));
        assertEquals("notImplemented", call("rename", "key", "pin"));
    }

    @Test
    public void unreadableValueFailsUnlessResetOnError() throws Exception {
        call("write", "key", "pin", "value", "4711");
        // The stored ciphertext is replaced by a 40-byte block that does not decrypt, so the next
        // read fails.
        prefs().edit().putString("secure_pin", Base64.encodeToString(new byte[40], 0)).commit();
        assertEquals("error:Exception encountered", call("read", "key", "pin"));
        attach();
        // With resetOnError the unreadable entry is answered as a null success and removed,
        // instead of failing with an error.
        assertEquals("ok:null", call("read", "key", "pin", "options", Map.of("resetOnError", true)));
        assertFalse(prefs().contains("secure_pin"));
    }

    @Test
    public void deviceAndBiometricChecks() throws Exception {
        // Robolectric's keyguard reports no secure lock screen unless told otherwise, so this
        // first check is false.
        assertEquals(false, call("isDeviceSecure"));
        // Both shadows are set before the checks: the keyguard for isDeviceSecure, the biometric
        // manager for isBiometricAvailable.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        assertEquals(true, call("isDeviceSecure"));
        assertEquals(true, call("isBiometricAvailable"));
    }

    /** A storage callback that is itself a hub: success answers containsKey, a failure answers an error. */
    private CallbackHub probe(SecureStorage storage) {
        PendingCall call = new PendingCall(new MethodCall("containsKey", Map.of("key", "x")), recorder);
        // No key x is stored in these tests, so a hub that finishes by succeeding into this probe
        // puts false on the queue.
        return new CallbackHub(8, call, storage, storage.options, false);
    }

    private StorageCallback outcomes() {
        return new StorageCallback() {
            public void onSuccess(Object value) {
                // Tags outcomes so a success (ok:value) and an auth failure (failed:message) can
                // be told apart on the shared queue.
                answers.add("ok:" + value);
            }

            public void onAuthFailed(Exception e) {
                answers.add("failed:" + e.getMessage());
            }
        };
    }

    private static Cipher cipher(int mode, SecretKey key) throws Exception {
        // ECB takes no IV, so an encrypt and a decrypt cipher built from the same key match
        // without carrying parameters between them.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    private static BiometricPrompt.AuthenticationResult authenticated(Cipher cipher) {
        // AuthenticationResult has no public constructor, so it is built by reflection from a
        // crypto object around the cipher and the int argument 2.
        return ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, new BiometricPrompt.CryptoObject(cipher)),
                ClassParameter.from(int.class, 2));
    }

    @Test
    public void biometricKeyRelocationInstallAndMigration() throws Exception {
        SecureStorage storage = new SecureStorage(app, new StorageOptions(null));
        SecretKey biometricKey = KeyGenerator.getInstance("AES").generateKey();
        byte[] appKey = new byte[32];
        i_2 appCipher = new i_2(new SecretKeySpec(appKey, "AES"));
        // secure_a is stored encrypted under appKey, so once that key is installed
        // storage.storageCipher must decrypt it back to "v".
        prefs().edit().putString("secure_a", Base64.encodeToString(appCipher.encrypt("v".getBytes()), 0)).commit();

        // 14: the app key is kept wrapped by the cipher the authentication unlocked.
        MultiCallback relocation = new MultiCallback(storage, storage.options, null, probe(storage), 0, false);
        // The relocation callback ends in probe, so a successful wrap shows up as the containsKey
        // reply false.
        new CallbackHub(14, relocation, cipher(Cipher.ENCRYPT_MODE, biometricKey), appKey, false).onSuccess(null);
        assertEquals(false, next());

        // 15: a cipher that cannot unwrap is a decrypt failure; the authenticated one installs the app key.
        SupportTask target = new SupportTask(app, "SecureStorage");
        Cipher unready = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // unready was never initialised, so unwrapping with it fails; the hub reports this through
        // onAuthFailed instead of throwing.
        new CallbackHub(15, storage, outcomes(), target, false).onSuccess(authenticated(unready));
        assertEquals("failed:Biometric key decrypt failed after successful authentication", next());
        new CallbackHub(15, storage, outcomes(), target, false).onSuccess(authenticated(cipher(Cipher.DECRYPT_MODE, biometricKey)));
        assertEquals("ok:null", next());
        // The installed key now backs storage.storageCipher, which decrypts the value written
        // under appKey at the start.
        assertEquals("v", new String(storage.storageCipher.a(Base64.decode(prefs().getString("secure_a", null), 0))));

        // 10: data re-encrypted with the cipher of the second authentication, then that cipher is in use.
        MigrationState migration = new MigrationState();
        migration.storage = storage;
        migration.preferences = app.getSharedPreferences("Next", 0);
        migration.callback = new MultiCallback(null, null, null, outcomes(), 0, false);
        // Kind 10 carries the migration state, the cipher of the second authentication and the
        // entries to move, as a mutable HashMap copy.
        CallbackHub second = new CallbackHub(10, migration, cipher(Cipher.DECRYPT_MODE, biometricKey), new HashMap<>(Map.of("secure_b", "w")), false);
        second.onSuccess(null);
        assertEquals("ok:null", next());
        assertEquals("w", new String(storage.storageCipher.a(Base64.decode(migration.preferences.getString("secure_b", null), 0))));
        // The same hub's failure path is answered through migration.callback, which wraps
        // outcomes(), hence the failed: tag.
        second.onAuthFailed(new Exception("cancelled"));
        assertEquals("failed:Migration cancelled: Second biometric authentication failed", next());
    }

    @Test
    public void migrationMovesEntriesAndSwitchesPreferences() throws Exception {
        SecureStorage storage = new SecureStorage(app, new StorageOptions(null));
        storage.preferences = app.getSharedPreferences("Old", 0);
        // The old file holds the literal text "sealed", so the checks below can see whether the
        // value was copied unchanged.
        storage.preferences.edit().putString("secure_a", "sealed").commit();
        // Kind 12 moves entries out of storage.preferences and then points storage at the
        // SecureStorage file; probe's false shows it completed.
        new CallbackHub(12, storage, storage.options, probe(storage), false).onSuccess(null);
        assertEquals(false, next());
        // The entry is copied as stored, not decrypted or re-encrypted, and afterwards
        // storage.preferences is the very instance prefs() returns.
        assertEquals("sealed", storage.preferences.getString("secure_a", null));
        assertTrue(storage.preferences == prefs());
    }
}
