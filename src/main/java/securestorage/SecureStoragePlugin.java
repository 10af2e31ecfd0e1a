/*
 * Registers this handler on the secure-storage channel while attached to an engine and unregisters
 * it on detach. Each call is wrapped in a PendingCall and goes to a new hub, which gets the shared
 * storage, or null storage and the error when building it fails.
 */
package securestorage;

import android.content.Context;

import app.channel.CallbackHub;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import results.PendingCall;

import java.util.Map;

/**
 * The secure-storage plugin on channel "zenletia/secure_storage": the storage is built on the first call, with that
 * call's options, and each call goes to a CallbackHub over it.
 */
public class SecureStoragePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context context;
    private SecureStorage storage;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "zenletia/secure_storage");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        // Dropping the storage means the next attachment builds a fresh one from its first call's
        // options.
        storage = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PendingCall pendingCall = new PendingCall(call, result);
        // Options are parsed on every call, but an existing storage keeps the options of the call
        // that built it.
        StorageOptions options = new StorageOptions((Map<?, ?>) call.argument("options"));
        try {
            if (storage == null) {
                storage = new SecureStorage(context, options);
            }
        } catch (Exception e) {
            // Storage stays null after a failed build, so the next call tries again.
            new CallbackHub(8, pendingCall, null, options, false).onAuthFailed(e);
            return;
        }
        new CallbackHub(8, pendingCall, storage, options, false).onSuccess(null);
    }
}
