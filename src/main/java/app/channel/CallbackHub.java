/*
 * Bundles many unrelated callback, holder and channel roles into one class. The constructor that
 * runs fixes `kind` and decides what the three untyped slots `payload`, `store` and `owner` hold;
 * each method casts those slots to the types its role needs. Examples include secure-storage
 * method dispatch, a multi-step cipher migration chain and Flutter event-channel listen/cancel
 * handling. Others cover key-event routing with redispatch tracking, audio focus setup and
 * teardown, window-layout fan-out and observer registration. Several roles chain hubs: one hub
 * builds another of a different kind and keeps its caller in a slot so results flow back through
 * `onSuccess` or `onAuthFailed`.
 */
package app.channel;

import audio.AudioSession;
import audio.FocusChangeListener;
import audio.SessionCallback;

import audiorouting.DeviceCallback;
import audiorouting.DeviceRouter;

import callbacks.FutureChains;
import callbacks.OutcomeCallback;

import callconfig.AudioConfig;
import callconfig.FocusType;

import camera.CancelledOperationException;

import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import channels.EventSinkImplementation;
import io.flutter.plugin.common.MessageCodec;
import channels.MessageHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;
import channels.Reply;
import channels.ReplyAdapter;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.EventChannel.StreamHandler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.callkit.PlatformCompat;

import completer.CancellationFuture;
import completer.CompleterResolver;
import completer.FutureCompleter;

import kotlin.coroutines.Continuation;

import core.MultiCallback;
import core.StateHolder;
import core.WindowLayoutHolder;

import kotlinx.coroutines.BuildersKt;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;

import kotlinx.coroutines.Dispatchers;

import app.camerax.ExecutorProvider;
import app.camerax.Checks;

import flows.Counter;
import flows.Wrapper;

import functions.DefaultOperation;
import functions.Operation;

import futures.FutureAdapter;

import javax.inject.Provider;

import inputcontent.ContentSource;

import keyboard.EmbedderKeyResponder;
import keyboard.FlutterHostView;
import keyboard.KeyEventHandler;
import keyboard.KeyEventTracker;
import keyboard.KeyResponder;
import keyboard.KeyboardViewDelegate;

import layout.LayoutInfo;

import app.push.PushContextHolder;

import links.Route;

import com.google.common.util.concurrent.ListenableFuture;

import loader.LoaderState;

import messaging.ChannelBinding;
import messaging.Origin;
import messaging.Target;

import observable.ObservableSource;
import observable.ObserverNotifier;
import observable.StateObserver;

import camera.pigeon.CameraCallbackHandler;


import regex.MatchGroupCollection;

import replies.ResultCallback;

import results.PendingCall;
import results.SwitchRunnable;

import scheduler.Component;
import scheduler.ComponentBundle;

import scheduling.DirectExecutor;
import scheduling.ScheduledFutureHolder;

import securestorage.CallKeys;
import securestorage.MigrationState;
import io.flutter.plugin.common.MethodChannel;
import securestorage.ResultAdapter;
import securestorage.SecureStorage;
import securestorage.StorageCallback;
import securestorage.StorageOptions;

import eventstore.EventStore;

import support.SupportTask;

import suspend.StoreBlock;
import suspend.SuspendSource;

import tasks.CallTimeoutTask;

import text.Strings;

import textinput.KeyChannel;

import threads.NamedThreadFactory;

import app.norriren.PushNotificationUtils;
import app.norriren.PushResultTask;
import app.norriren.PushTokenCallback;
import app.norriren.NorriRenKitPlugin;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import androidx.lifecycle.C_2;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import javax.crypto.Cipher;

/**
 * Shared implementation of many small callbacks and holders; {@code kind} selects the behaviour.
 */
public final class CallbackHub implements Provider, IPushActionListener, OutcomeCallback, ContentSource, StorageCallback, ObservableSource, SuspendSource, BinaryMessageHandler, CompleterResolver {
    /**
     * Created lazily by getInstance and returned on every later call; the hub stored here has kind
     * 1.
     */
    public static CallbackHub instance;
    /**
     * Fixed at construction; onSuccess and onAuthFailed switch on it, and it tells which types the
     * three slots below hold.
     */
    public final int kind;
    /**
     * The meaning of payload, store and owner depends on kind, and every method casts them.
     * Calling a method that does not match the hub's kind fails with ClassCastException.
     */
    public Object payload;
    public Object store;
    public Object owner;

    /**
     * Fills all three slots directly. onSuccess kind 12, for example, builds a kind 13 hub here
     * with the storage, the new preferences and the outer callback.
     */
    public CallbackHub(int kind, Object owner, Object payload, Object store, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.store = store;
    }

    /**
     * Builds the hub on first call. It holds a LoaderState in payload, a PushContextHolder in
     * store and the executor in owner. The LoaderState has both flags false, a new FlutterJNI and
     * a cached thread pool using a NamedThreadFactory of kind 0. Later calls return the same
     * object.
     */
    public static CallbackHub getInstance() {
        if (instance == null) {
            PushContextHolder builder = new PushContextHolder(8);
            NamedThreadFactory threadFactory = new NamedThreadFactory();
            threadFactory.kind = 0;
            // A cached pool creates threads on demand and reuses idle ones, so it has no fixed
            // thread count.
            ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI jni = new FlutterJNI();

            LoaderState settings = new LoaderState();
            settings.initialized = false;
            settings.ready = false;
            settings.jni = jni;
            settings.executor = executorService;

            // This overload leaves every slot null, so each slot is assigned right after.
            CallbackHub hub = new CallbackHub(1, false);
            hub.payload = settings;
            hub.store = builder;
            hub.owner = executorService;
            instance = hub;
        }
        return instance;
    }

    /**
     * Sets only kind; payload, store and owner stay null until the caller fills them.
     */
    public CallbackHub(int kind, boolean b) {
        this.kind = kind;
    }

    /**
     * A CancellationException becomes a CancelledOperationException set on the completer in store.
     * Its message is the owner string plus " cancelled.", so an owner of "Focus" gives "Focus
     * cancelled.". The completer's setException result goes through Checks.check. Any other
     * throwable completes the completer with null.
     */
    @Override
    public void onError(Throwable th) {
        boolean cancelled = th instanceof CancellationException;
        FutureCompleter completer = (FutureCompleter) store;
        if (cancelled) {
            Checks.check(null, completer.setException(new CancelledOperationException(Strings.concat(new StringBuilder(), (String) owner, " cancelled."), th)));
        } else {
            completer.set(null);
        }
    }

    /**
     * For the content-source role, payload holds the primary Uri, owner the secondary Uri and
     * store the ClipDescription.
     */
    @Override
    public Uri getUri() {
        return (Uri) payload;
    }

    @Override
    public void onDone() {
    }

    @Override
    public Uri getSecondaryUri() {
        return (Uri) owner;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) store;
    }

    /**
     * store is a HashMap from observer to executor, locked on the map itself so add and remove are
     * serialized. Emptiness is read before the put, because after it the map is never empty. The
     * first observer triggers ObserverNotifier(this, 1) on the main thread. A later observer
     * instead gets a CallTimeoutTask of kind 29 on its own executor. Re-adding an existing
     * observer only replaces its executor.
     */
    @Override
    public void addListener(Executor executor, StateObserver observer) {
        synchronized (((HashMap) store)) {
            boolean isEmpty = ((HashMap) store).isEmpty();
            ((HashMap) store).put(observer, executor);
            if (isEmpty) {
                ExecutorProvider.mainThread().execute(new ObserverNotifier(this, 1));
            } else {
                executor.execute(new CallTimeoutTask(this, 29, observer));
            }
        }
    }

    @Override
    public Object getNullValue() {
        return null;
    }

    /**
     * Posts ObserverNotifier(this, 0) whenever the map is empty after removal, so the last
     * observer leaving triggers it. Removing an unknown observer from an already empty map
     * triggers it as well.
     */
    @Override
    public void removeListener(StateObserver observer) {
        synchronized (((HashMap) store)) {
            ((HashMap) store).remove(observer);
            if (((HashMap) store).isEmpty()) {
                ExecutorProvider.mainThread().execute(new ObserverNotifier(this, 0));
            }
        }
    }

    /**
     * store holds the channel name and payload the BinaryMessenger. A null handler passes null to
     * setMessageHandler, which clears the channel's handler. Otherwise the handler is wrapped in a
     * kind 15 ResultCallback.
     */
    public void setMethodCallHandler(MessageHandler handler) {
        String str = (String) store;
        BinaryMessenger messenger = (BinaryMessenger) payload;
        messenger.setMessageHandler(str, handler == null ? null : new ResultCallback(this, 15, handler));
    }

    /**
     * Encodes obj with the MessageCodec in owner and sends it on the channel named by store. A
     * null reply sends with no reply callback; otherwise a kind 0 ReplyAdapter wraps it.
     */
    public void callMethod(Object obj, Reply reply) {
        ((BinaryMessenger) payload).send((String) store, ((MessageCodec) owner).encodeMessage(obj), reply == null ? null : new ReplyAdapter(this, 0, reply));
    }

    /**
     * Wraps a kind 13 CameraCallbackHandler bound to this hub in a ListenableFuture via
     * FutureAdapter.
     */
    @Override
    public ListenableFuture createFlow() {
        return FutureAdapter.getFuture(new CameraCallbackHandler(13, this));
    }

    /**
     * Each call queries all three providers again and builds a fresh ComponentBundle. Context
     * comes from payload, EventStore from store and Component from the PushContextHolder in owner.
     */
    @Override
    public Object get() {
        return new ComponentBundle((Context) ((Provider) payload).get(), (EventStore) ((Provider) store).get(), (Component) ((PushContextHolder) owner).get());
    }

    /**
     * Runs StoreBlock on the IO dispatcher through withContext, so the caller suspends until it
     * finishes and resumes with its result.
     */
    @Override
    public Object runSuspend(Continuation continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new StoreBlock(this, null), continuation);
    }

    /**
     * A cancellation listener, SwitchRunnable of kind 8, runs on the direct executor and is
     * registered only when the completer exposes a cancellation future. The completer is then
     * published in owner's completerRef for the scheduling side. The returned string is only a
     * label built from the callable's toString.
     */
    @Override
    public Object scheduleTask(FutureCompleter completer) {
        SwitchRunnable task = new SwitchRunnable(8, this);
        DirectExecutor directExecutor = ExecutorProvider.directExecutor();
        CancellationFuture cancellationFuture = completer.cancellationFuture;
        if (cancellationFuture != null) {
            cancellationFuture.addListener(task, directExecutor);
        }
        ((ScheduledFutureHolder) owner).completerRef.set(completer);
        return "HandlerScheduledFuture-" + ((Callable) store).toString();
    }

    @Override
    public String getName2() {
        return (String) store;
    }

    /**
     * Kind 7 propagates a future, kinds 10 to 15 are secure-storage steps, and every other kind
     * dispatches a pending Flutter method call.
     */
    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            case 7:
                // Hands the future in payload to the completer in store using the direct executor,
                // with the flag set to true.
                FutureChains.propagate(true, (ListenableFuture) payload, (FutureCompleter) store, ExecutorProvider.directExecutor());
                break;
            case 10: {
                // Kind 10 is the second step of a biometric-to-biometric migration. It builds a
                // cipher from the authenticated Cipher in payload, re-encrypts the map in store
                // into the migration preferences, then installs the new cipher.
                PlatformCompat.ignoreAuthResult(value);
                MigrationState migration = (MigrationState) owner;
                MultiCallback callback = migration.callback;
                try {
                    Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...");
                    SecureStorage storage = migration.storage;
                    com.it_nomads.fluttersecurestorage.ciphers.i_2 cipher = storage.cipherFactory.fromCipher(storage.context, (Cipher) payload);
                    Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...");
                    SecureStorage.reencryptAll((HashMap) store, migration.preferences, cipher);
                    // The new cipher is installed only after reencryptAll returns. If
                    // re-encryption throws, storageCipher keeps its old value and the failure goes
                    // to callback.onAuthFailed.
                    storage.storageCipher = cipher;
                    Log.i("FlutterSecureStorage", "Biometric→Biometric migration completed! Data now uses new biometric cipher.");
                    callback.onSuccess(null);
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e);
                    callback.onAuthFailed(e);
                }
                break;
            }
            case 11: {
                // Kind 11 reads one key, with the cipher delivered as value, the key in store, the
                // storage in owner and a ResultAdapter in payload. A missing preference yields
                // success(null). Otherwise the stored Base64 text is decoded and passed through
                // the cipher's a before a string is built in SecureStorage.CHARSET.
                com.it_nomads.fluttersecurestorage.ciphers.i_2 cipher = (com.it_nomads.fluttersecurestorage.ciphers.i_2) value;
                String str = (String) store;
                SecureStorage storage = (SecureStorage) owner;
                ResultAdapter callback = (ResultAdapter) payload;
                try {
                    String string = storage.preferences.getString(str, null);
                    callback.onSuccess(string == null ? null : new String(cipher.a(Base64.decode(string, 0)), SecureStorage.CHARSET));
                } catch (Exception e) {
                    // recoverFrom decides whether one retry is made. The retry repeats the read
                    // once; if it also throws, that error is reported and no further retry
                    // happens.
                    if (SecureStorage.recoverFrom(storage, "read", str, e)) {
                        try {
                            String retried = storage.preferences.getString(str, null);
                            callback.onSuccess(retried == null ? null : new String(cipher.a(Base64.decode(retried, 0)), SecureStorage.CHARSET));
                        } catch (Exception retryError) {
                            callback.onAuthFailed(retryError);
                        }
                    } else {
                        callback.onAuthFailed(e);
                    }
                }
                break;
            }
            case 12: {
                // Kind 12 opens preferences named by options in private mode (0) and builds a
                // SupportTask target for the same name. It migrates into that target with a kind
                // 13 hub carrying the storage, the new preferences and the callback from store.
                SecureStorage storage = (SecureStorage) owner;
                StorageOptions options = (StorageOptions) payload;
                CallbackHub callback = (CallbackHub) store;
                Context context = storage.context;
                SharedPreferences sharedPreferences = context.getSharedPreferences(options.preferencesName(), 0);
                SupportTask target = new SupportTask(context, options.preferencesName());
                com.it_nomads.fluttersecurestorage.ciphers.a_2.b(context, options);
                storage.migrateTo(target, new CallbackHub(13, storage, sharedPreferences, callback, false));
                break;
            }
            // Kind 13 swaps in the new preferences only after migration succeeds, then forwards
            // success. A failure reaches onAuthFailed instead and leaves storage.preferences
            // unchanged.
            case 13:
                ((SecureStorage) owner).preferences = (SharedPreferences) payload;
                ((CallbackHub) store).onSuccess(null);
                break;
            case 14: {
                // Kind 14 encrypts the bytes in store with the Cipher in payload. It writes the
                // Base64 result into the preferences named by keyPreferencesName, then reports to
                // the hub held as the relocation callback.
                PlatformCompat.ignoreAuthResult(value);
                MultiCallback relocation = (MultiCallback) owner;
                CallbackHub callback = (CallbackHub) relocation.callback;
                try {
                    SharedPreferences sharedPreferences = ((SecureStorage) relocation.storage).context.getSharedPreferences(((StorageOptions) relocation.options).keyPreferencesName(), 0);
                    byte[] encrypted = ((Cipher) payload).doFinal((byte[]) store);
                    // Flag 0 is Base64.DEFAULT, matching the decode flag used in kind 11. apply
                    // writes in the background, so success is reported once the edit is queued,
                    // not once it reaches disk.
                    sharedPreferences.edit().putString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(encrypted, 0)).apply();
                    Log.i("FlutterSecureStorage", "Biometric app key relocated for the new storage namespace.");
                    callback.onSuccess(null);
                } catch (Exception e) {
                    Log.e("FlutterSecureStorage", "Failed to store relocated biometric app key", e);
                    callback.onAuthFailed(e);
                }
                break;
            }
            case 15: {
                // Kind 15 runs after a successful biometric prompt. It installs a storage cipher
                // built from the prompt's CryptoObject cipher and reports success.
                BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) value;
                StorageCallback callback = (StorageCallback) payload;
                SecureStorage storage = (SecureStorage) owner;
                try {
                    storage.storageCipher = storage.cipherFactory.fromCipher(storage.context, authenticationResult.getCryptoObject().getCipher());
                    Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
                    callback.onSuccess(null);
                } catch (Throwable th) {
                    // VirtualMachineError, such as OutOfMemoryError, is rethrown. Every other
                    // throwable goes to handleDecryptFailure with the SupportTask in store and a
                    // fixed message.
                    if (!(th instanceof VirtualMachineError)) {
                        storage.handleDecryptFailure((SupportTask) store, callback, new Exception(th), "Biometric key decrypt failed after successful authentication");
                        break;
                    } else {
                        throw ((VirtualMachineError) th);
                    }
                }
                break;
            }
            default: {
                // In the default role payload is the storage, owner the PendingCall and store the
                // StorageOptions, which the catch below reads for resetOnError.
                SecureStorage storage = (SecureStorage) payload;
                PendingCall pendingCall = (PendingCall) owner;
                MethodChannel.Result result = (MethodChannel.Result) pendingCall.result;
                try {
                    MethodCall call = (MethodCall) pendingCall.call;
                    String method = call.method;
                    int index = -1;
                    // Switches on the method name's hashCode, then confirms with equals in case
                    // two names share a hash. "read" hashes to 3496342, passes equals and gets
                    // index 1. Unknown names keep -1 and reach notImplemented.
                    switch (method.hashCode()) {
                        case -1703690313:
                            if (method.equals("isDeviceSecure")) {
                                index = 7;
                                break;
                            }
                            break;
                        case -1413382213:
                            if (method.equals("isBiometricAvailable")) {
                                index = 6;
                                break;
                            }
                            break;
                        case -1335458389:
                            if (method.equals("delete")) {
                                index = 4;
                                break;
                            }
                            break;
                        case -358737930:
                            if (method.equals("deleteAll")) {
                                index = 5;
                                break;
                            }
                            break;
                        case 3496342:
                            if (method.equals("read")) {
                                index = 1;
                                break;
                            }
                            break;
                        case 113399775:
                            if (method.equals("write")) {
                                index = 0;
                                break;
                            }
                            break;
                        case 208013248:
                            if (method.equals("containsKey")) {
                                index = 3;
                                break;
                            }
                            break;
                        case 1080375339:
                            if (method.equals("readAll")) {
                                index = 2;
                                break;
                            }
                            break;
                    }
                    switch (index) {
                        case 0: {
                            // Write rejects a missing "value" with error code "null". Otherwise it
                            // runs a kind 7 MultiCallback through storage.execute, answering
                            // through a kind 0 ResultAdapter bound to this hub.
                            String key = CallKeys.keyFrom(storage, call);
                            String str3 = (String) ((Map) call.arguments).get("value");
                            if (str3 != null) {
                                ResultAdapter adapter = new ResultAdapter(this, 0);
                                storage.execute(new MultiCallback(storage, key, str3, adapter, 7, false), false);
                                break;
                            } else {
                                result.error("null", null, null);
                                break;
                            }
                        }
                        case 1: {
                            // An absent key answers null at once without touching the cipher. A
                            // present key is read by a kind 11 hub run through storage.execute.
                            String key = CallKeys.keyFrom(storage, call);
                            if (storage.preferences.contains(key)) {
                                ResultAdapter adapter = new ResultAdapter(this, 1);
                                storage.execute(new CallbackHub(11, storage, adapter, key, false), false);
                                break;
                            } else {
                                result.success(null);
                                break;
                            }
                        }
                        case 2: {
                            ResultAdapter adapter = new ResultAdapter(this, 2);
                            // readAll runs a kind 18 SupportTask through execute, answered by a
                            // kind 2 ResultAdapter.
                            storage.execute(new SupportTask(18, storage, adapter, false), false);
                            break;
                        }
                        case 3:
                            // Only checks that the preference entry exists; nothing is decrypted.
                            result.success(Boolean.valueOf(storage.preferences.contains(CallKeys.keyFrom(storage, call))));
                            break;
                        case 4: {
                            // The removal is applied in the background and success is sent right
                            // away. Deleting a key that does not exist also reports success.
                            String key = CallKeys.keyFrom(storage, call);
                            SharedPreferences.Editor edit = storage.preferences.edit();
                            edit.remove(key);
                            edit.apply();
                            result.success(null);
                            break;
                        }
                        case 5:
                            storage.deleteAll();
                            result.success(null);
                            break;
                        case 6:
                            // Below API 30 only device security decides. From 30 on, a
                            // BiometricManager must exist, canAuthenticate must return 0 (success)
                            // for the mask chosen by biometricOnly, and the device must be secure.
                            if (Build.VERSION.SDK_INT < 30) {
                                result.success(Boolean.valueOf(storage.isDeviceSecure()));
                                break;
                            } else {
                                BiometricManager biometricManager = (BiometricManager) storage.context.getSystemService(BiometricManager.class);
                                result.success(Boolean.valueOf(biometricManager != null && biometricManager.canAuthenticate(storage.options.biometricOnly ? 15 : 32783) == 0 && storage.isDeviceSecure()));
                                break;
                            }
                        case 7:
                            result.success(Boolean.valueOf(storage.isDeviceSecure()));
                            break;
                        default:
                            result.notImplemented();
                            break;
                    }
                    break;
                } catch (Throwable th) {
                    // With resetOnError, any failure wipes all data and answers success with a
                    // message string instead of an error. If the wipe itself throws, that error is
                    // reported. Without the option, the original failure goes to pendingCall.fail.
                    // VirtualMachineError is always rethrown.
                    if (!(th instanceof VirtualMachineError)) {
                        if (((StorageOptions) store).resetOnError) {
                            try {
                                storage.deleteAll();
                                result.success("Data has been reset");
                                break;
                            } catch (Throwable resetError) {
                                pendingCall.fail(resetError);
                                break;
                            }
                        } else {
                            pendingCall.fail(th);
                            break;
                        }
                    } else {
                        throw ((VirtualMachineError) th);
                    }
                }
            }
        }
    }

    /**
     * Implements the event-channel protocol. store holds the current sink, payload the
     * StreamHandler and owner the channel supplying name and codec. "listen" opens a stream and
     * "cancel" closes it. Any other method gets a null reply.
     */
    @Override
    public void handleMessage(ByteBuffer byteBuffer, BinaryReply reply) {
        AtomicReference atomicReference = (AtomicReference) store;
        StreamHandler handler = (StreamHandler) payload;
        EventChannel channel = (EventChannel) owner;
        String str = channel.name;
        MethodCodec codec = channel.codec;
        MethodCall call = codec.decodeMethodCall(byteBuffer);
        String str2 = call.method;
        Object obj = call.arguments;
        if (str2.equals("listen")) {
            EventSinkImplementation sink = new EventSinkImplementation(this);
            // getAndSet installs the new sink atomically. A previous sink means a stream was open,
            // so the handler gets onCancel(null) before the new onListen. A failure there is
            // logged only and does not stop the new listen.
            if (((EventSink) atomicReference.getAndSet(sink)) != null) {
                try {
                    handler.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + str, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(obj, sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e) {
                // Clearing the sink on a failed listen makes a later "cancel" answer "No active
                // stream to cancel" instead of calling onCancel.
                atomicReference.set(null);
                Log.e("EventChannel#" + str, "Failed to open event stream", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        } else if (str2.equals("cancel")) {
            // Only an active sink leads to onCancel. The reference is cleared first, so a second
            // "cancel" gets the error envelope.
            if (((EventSink) atomicReference.getAndSet(null)) != null) {
                try {
                    handler.onCancel(obj);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + str, "Failed to close event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
            }
        } else {
            reply.reply(null);
        }
    }

    /**
     * Routes failures by the same kinds as onSuccess. Kinds 10 and 14 log first, and 10 also wraps
     * the error in a migration message. Kinds 12 and 13 both pass the error to the hub in store,
     * which matches how kind 12 builds its kind 13 child. The default role fails the pending call.
     */
    @Override
    public void onAuthFailed(Exception e) {
        switch (this.kind) {
            case 10:
                Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", e);
                ((MigrationState) owner).callback.onAuthFailed(new Exception("Migration cancelled: Second biometric authentication failed", e));
                break;
            case 11:
                ((ResultAdapter) payload).onAuthFailed(e);
                break;
            case 12:
                ((CallbackHub) store).onAuthFailed(e);
                break;
            case 13:
                ((CallbackHub) store).onAuthFailed(e);
                break;
            case 14:
                Log.e("FlutterSecureStorage", "Authentication failed while relocating biometric app key (new location)", e);
                ((CallbackHub) ((MultiCallback) owner).callback).onAuthFailed(e);
                break;
            case 15:
                ((StorageCallback) payload).onAuthFailed(e);
                break;
            default:
                ((PendingCall) owner).fail(e);
                break;
        }
    }

    /**
     * Undoes configureAudio step by step: focus is abandoned first, then state, mode and
     * speakerphone are restored. Pass the same config used to configure, because each restore step
     * is gated by the flag that gated the change.
     */
    public void restoreAudioState(AudioConfig config) {
        AudioSession session = (AudioSession) store;
        AudioManager audioManager = session.audioManager;
        session.abandonFocus();
        if (config.updatesState) {
            session.updateState(false);
        }
        // A nonzero audioMode means configureAudio changed the mode, so only then is the saved
        // mode put back.
        if (config.audioMode != 0) {
            audioManager.setMode(session.savedMode);
        }
        if (config.speakerphone) {
            audioManager.setSpeakerphoneOn(session.savedSpeakerphone);
        }
    }

    /**
     * Focus is requested only when focusType is not NONE and the session has no listener yet, so
     * repeated calls do not stack requests. State, mode and speakerphone are applied on every
     * call.
     */
    public void configureAudio(AudioConfig config) {
        AudioSession session = (AudioSession) store;
        AudioManager audioManager = session.audioManager;
        if (!(config.focusType == FocusType.NONE) && session.focusListener == null) {
            // The ObjectRef is passed into the listener before it holds anything, so the listener
            // can reach its own reference. It is filled on the next line, before any use.
            Ref.ObjectRef listenerRef = new Ref.ObjectRef();
            FocusChangeListener focusListener = new FocusChangeListener(session, listenerRef);
            listenerRef.element = focusListener;
            session.focusListener = focusListener;
            int requestAudioFocus;
            // API 26 and later build an AudioFocusRequest with attributes, delayed focus gain and
            // the session handler, keeping it in focusRequest. Older versions call the legacy
            // requestAudioFocus overload.
            if (Build.VERSION.SDK_INT >= 26) {
                AudioAttributes build = new AudioAttributes.Builder().setUsage(1).setContentType(1).build();
                AudioFocusRequest.Builder builder = PushNotificationUtils.acceptDelayedFocusGain(PushNotificationUtils.createDefaultAudioFocusBuilder().setAudioAttributes(build));
                Object listener = listenerRef.element;
                if (listener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }
                AudioFocusRequest build2 = builder.setOnAudioFocusChangeListener((AudioManager.OnAudioFocusChangeListener) listener, session.handler).build();
                session.focusRequest = build2;
                Intrinsics.checkNotNull(build2);
                requestAudioFocus = audioManager.requestAudioFocus(build2);
            } else {
                requestAudioFocus = audioManager.requestAudioFocus(focusListener, 0, 1);
            }
            // A result of 0 is logged as refused and abandonFocus is called. Per the log text, the
            // next activation asks again.
            if (requestAudioFocus == 0) {
                Log.w("d", "Audio focus refused; the next activate() will ask again.");
                session.abandonFocus();
            }
        }
        if (config.updatesState) {
            session.updateState(true);
        }
        // An audioMode of 0 leaves the current mode untouched, the same convention
        // restoreAudioState checks.
        int audioMode = config.audioMode;
        if (audioMode != 0) {
            audioManager.setMode(audioMode);
        }
        if (config.speakerphone) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Records the last layout per activity in a WeakHashMap, whose entries do not keep an activity
     * alive. The compare and store run under the lock in store. An unchanged layout returns early,
     * so listeners are not notified twice. Notification happens after the lock is released.
     */
    public void onWindowLayoutChanged(Activity activity, LayoutInfo info) {
        WeakHashMap weakHashMap = (WeakHashMap) owner;
        Intrinsics.checkNotNullParameter(activity, "activity");
        ReentrantLock reentrantLock = (ReentrantLock) store;
        reentrantLock.lock();
        try {
            if (info.equals((LayoutInfo) weakHashMap.get(activity))) {
                return;
            }
            weakHashMap.put(activity, info);
        } finally {
            reentrantLock.unlock();
        }
        // The CopyOnWriteArrayList is iterated over a snapshot, so listeners added during the loop
        // are not visited. Only listeners bound to this activity get lastInfo updated and the
        // consumer called.
        for (LayoutListener listener : (CopyOnWriteArrayList<LayoutListener>) ((LayoutListenerRegistry) ((WindowLayoutHolder) payload).registry).listeners) {
            if (listener.activity.equals(activity)) {
                listener.lastInfo = info;
                listener.consumer.accept(info);
            }
        }
    }

    /**
     * On API 31 and later the communication device is cleared; earlier versions stop Bluetooth SCO
     * only if it is on. The device callback and the receiver are each released once and their
     * markers reset. owner is then nulled, so a second call does nothing.
     */
    public void releaseAudio() {
        DeviceRouter router = (DeviceRouter) owner;
        if (router != null) {
            AudioManager audioManager = router.audioManager;
            if (Build.VERSION.SDK_INT >= 31) {
                audioManager.clearCommunicationDevice();
            } else if (audioManager.isBluetoothScoOn()) {
                audioManager.stopBluetoothSco();
            }
            DeviceCallback deviceCallback = router.deviceCallback;
            if (deviceCallback != null) {
                audioManager.unregisterAudioDeviceCallback(deviceCallback);
                router.deviceCallback = null;
            }
            router.current = null;
            router.active = false;
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the flag guards it and is cleared after.
            if (router.receiverRegistered) {
                router.context.unregisterReceiver(router);
                router.receiverRegistered = false;
            }
        }
        owner = null;
    }

    /**
     * store holds events that handleTextInputKey is redispatching. Finding one here means it is a
     * redispatch coming back, so it is removed and false lets the view system handle it. With no
     * responders the event goes straight to text input. Otherwise a tracker counts one pending
     * answer per responder, so two responders give pendingCount 2. The method returns true before
     * any responder answers.
     */
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        KeyResponder[] responders = (KeyResponder[]) payload;
        if (((HashSet) store).remove(keyEvent)) {
            return false;
        }
        if (responders.length <= 0) {
            handleTextInputKey(keyEvent);
            return true;
        }
        KeyEventTracker tracker = new KeyEventTracker();
        tracker.manager = this;
        tracker.pendingCount = ((KeyResponder[]) payload).length;
        tracker.handled = false;
        tracker.event = keyEvent;
        for (KeyResponder responder : responders) {
            KeyEventHandler keyEventHandler = new KeyEventHandler();
            keyEventHandler.tracker = tracker;
            keyEventHandler.called = false;
            responder.handleEvent(keyEvent, keyEventHandler);
        }
        return true;
    }

    /**
     * Runs only with a delegate whose text input plugin is accepting text and has a connection. A
     * c_2 connection handles key-down events here; any other connection gets sendKeyEvent.
     */
    public void handleTextInputKey(KeyEvent keyEvent) {
        HashSet set = (HashSet) store;
        KeyboardViewDelegate delegate = (KeyboardViewDelegate) owner;
        if (delegate != null) {
            io.flutter.plugin.editing.l_2 textInputPlugin = ((FlutterHostView) delegate).textInputPlugin;
            boolean isAcceptingText = textInputPlugin.b.isAcceptingText();
            boolean handled = false;
            InputConnection inputConnection;
            if (isAcceptingText && (inputConnection = textInputPlugin.j) != null) {
                if (inputConnection instanceof io.flutter.plugin.editing.c_2) {
                    io.flutter.plugin.editing.c_2 adaptor = (io.flutter.plugin.editing.c_2) inputConnection;
                    SpannableStringBuilder spannableStringBuilder = adaptor.d;
                    if (keyEvent.getAction() == 0) {
                        // Key codes 21, 22, 19 and 20 are the left, right, up and down D-pad keys,
                        // passed on with the shift state.
                        if (keyEvent.getKeyCode() == 21) {
                            handled = adaptor.d(true, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == 22) {
                            handled = adaptor.d(false, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == 19) {
                            handled = adaptor.e(true, keyEvent.isShiftPressed());
                        } else if (keyEvent.getKeyCode() == 20) {
                            handled = adaptor.e(false, keyEvent.isShiftPressed());
                        } else if ((keyEvent.getKeyCode() == 66 || keyEvent.getKeyCode() == 160) && (adaptor.e.inputType & 131072) == 0) {
                            adaptor.performEditorAction(adaptor.e.imeOptions & 255);
                            handled = true;
                        } else {
                            // Any other key with a printable char replaces the selection. min and
                            // max handle a backwards selection. With selection 5 to 2 and char
                            // 'x', text 2..5 is deleted, 'x' is inserted at 2 and the cursor lands
                            // at 3. Batch edit groups the change into one update; a unicode of 0
                            // leaves the key unhandled.
                            int selectionStart = Selection.getSelectionStart(spannableStringBuilder);
                            int selectionEnd = Selection.getSelectionEnd(spannableStringBuilder);
                            int unicode = keyEvent.getUnicodeChar();
                            if (selectionStart >= 0 && selectionEnd >= 0 && unicode != 0) {
                                int min = Math.min(selectionStart, selectionEnd);
                                int max = Math.max(selectionStart, selectionEnd);
                                adaptor.beginBatchEdit();
                                if (min != max) {
                                    spannableStringBuilder.delete(min, max);
                                }
                                spannableStringBuilder.insert(min, String.valueOf((char) unicode));
                                int cursor = min + 1;
                                adaptor.setSelection(cursor, cursor);
                                adaptor.endBatchEdit();
                                handled = true;
                            }
                        }
                    }
                } else {
                    handled = inputConnection.sendKeyEvent(keyEvent);
                }
            }
            // The event is marked before being sent to the root view, so if it reaches
            // handleKeyEvent it is removed there and passed on. If it is still in the set
            // afterwards, nothing reached this manager, which is logged. Either way the set does
            // not keep the event.
            if (!handled) {
                set.add(keyEvent);
                ((FlutterHostView) delegate).getRootView().dispatchKeyEvent(keyEvent);
                if (set.remove(keyEvent)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager");
                }
            }
        }
    }

    /**
     * States 0, 1 and 1002 count as success and request the registration id, answered by a kind 1
     * PushTokenCallback. Any other state is logged and a kind 3 PushResultTask is posted, so the
     * result is answered on the main handler.
     */
    @Override
    public void onStateChanged(int state) {
        MethodChannel.Result result = (MethodChannel.Result) owner;
        NorriRenKitPlugin norriRenKitPlugin = (NorriRenKitPlugin) payload;
        if (state == 0 || state == 1 || state == 1002) {
            ((PushClient) store).getRegId(new PushTokenCallback(norriRenKitPlugin, result, 1));
        } else {
            Log.w("NorriRenKit", "vivo turnOnPush 失败: state=" + state);
            norriRenKitPlugin.mainHandler.post(new PushResultTask(result, 3));
        }
    }

    /**
     * Forwards the semantics action to the FlutterJNI held in store.
     */
    public void dispatchSemanticsAction2(int i, io.flutter.view.h action) {
        ((FlutterJNI) store).dispatchSemanticsAction(i, action);
    }

    /**
     * Same as above, with serialized arguments passed along.
     */
    public void dispatchSemanticsActionWithArgs(int i, io.flutter.view.h action, Serializable serializable) {
        ((FlutterJNI) store).dispatchSemanticsAction(i, action, serializable);
    }

    /**
     * The argument order is payload, store, owner, then kind, unlike the five-argument overload
     * that takes kind and owner first. Swapping them silently misplaces slots.
     */
    public CallbackHub(Object payload, Object store, Object owner, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.store = store;
        this.owner = owner;
    }

    /**
     * Kind 29 keeps only the context and handler. Any other kind builds the audio role: a
     * StateHolder of kind 6 in payload, and an AudioSession with two SessionCallbacks bound to
     * this hub in store. It also puts a nested kind 29 hub with the same context and handler in
     * owner. Null context or handler is rejected up front.
     */
    public CallbackHub(Context context, Handler handler, int kind) {
        this.kind = kind;
        switch (kind) {
            case 29:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(handler, "handler");
                payload = context;
                store = handler;
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(handler, "handler");
                payload = new StateHolder(6);
                store = new AudioSession(context, handler, new SessionCallback(this, 0), new SessionCallback(this, 1));
                owner = new CallbackHub(context, handler, 29);
                return;
        }
    }

    /**
     * Kind 9 falls back to "libapp.so" and "flutter_assets" when the names are null; owner is
     * stored as given, null included.
     */
    public CallbackHub(String libraryName, String assetsDir, String owner) {
        kind = 9;
        payload = libraryName == null ? "libapp.so" : libraryName;
        store = assetsDir == null ? "flutter_assets" : assetsDir;
        this.owner = owner;
    }

    /**
     * Kind 5 keeps the operation, a Counter of 1, and the shared DefaultOperation in a Wrapper.
     */
    public CallbackHub(Operation operation) {
        kind = 5;
        DefaultOperation defaultOperation = DefaultOperation.INSTANCE;
        payload = operation;
        store = new Counter(1);
        owner = new Wrapper(defaultOperation);
    }

    /**
     * Kind 21 sets payload and store before the type check. A source that is not an
     * AssetFileDescriptor throws with its class name, and owner stays unset.
     */
    public CallbackHub(Object source, String name) {
        kind = 21;
        Intrinsics.checkNotNullParameter(source, "source");
        payload = source;
        store = name;
        if (!(source instanceof AssetFileDescriptor)) {
            throw new IllegalArgumentException("source should be AssetFileDescriptor but it's "
                    .concat(source.getClass().getName()));
        }
        owner = (AssetFileDescriptor) source;
    }

    /**
     * Kind 23 holds only a ConcurrentLinkedQueue. Other kinds get a C_2 payload and the HashMap
     * that addListener and removeListener lock and fill.
     */
    public CallbackHub(int kind) {
        this.kind = kind;
        switch (kind) {
            case 23:
                payload = new ConcurrentLinkedQueue<>();
                return;
            default:
                payload = new C_2();
                store = new HashMap<>();
                return;
        }
    }

    /**
     * Kind 22 builds a kind 25 channel hub on "flutter/accessibility" with StandardMessageCodec.
     * Its slots are messenger, channel name and codec, exactly as setMethodCallHandler and
     * callMethod read them. A kind 3 ChannelBinding handles incoming calls, and the FlutterJNI in
     * store serves the semantics dispatch methods.
     */
    public CallbackHub(DartExecutor executor, FlutterJNI jni) {
        kind = 22;
        ChannelBinding binding = new ChannelBinding(3, this);
        CallbackHub channel = new CallbackHub(executor, "flutter/accessibility", StandardMessageCodec.INSTANCE, 25);
        payload = channel;
        channel.setMethodCallHandler(binding);
        store = jni;
    }

    /**
     * Kind 4 starts with an empty redispatch set and two responders, tried in array order: the
     * embedder responder, then a SupportTask over a KeyChannel. It registers itself as handler on
     * a new ChannelBinding for the same messenger.
     */
    public CallbackHub(KeyboardViewDelegate delegate) {
        kind = 4;
        store = new HashSet<>();
        owner = delegate;
        FlutterHostView view = (FlutterHostView) delegate;
        payload = new KeyResponder[]{new EmbedderKeyResponder(view.getBinaryMessenger()), new SupportTask(new KeyChannel(view.getBinaryMessenger()))};
        new ChannelBinding(view.getBinaryMessenger()).handler = this;
    }

    /**
     * Kind 26 starts with a null sink, meaning no stream is open until a "listen" arrives.
     */
    public CallbackHub(EventChannel channel, StreamHandler handler) {
        kind = 26;
        owner = channel;
        store = new AtomicReference<>(null);
        payload = handler;
    }

    /**
     * Kind 0 keeps the holder whose registry lists layout listeners, plus the lock and weak
     * per-activity map used by onWindowLayoutChanged.
     */
    public CallbackHub(WindowLayoutHolder holder) {
        kind = 0;
        payload = holder;
        store = new ReentrantLock();
        owner = new WeakHashMap<>();
    }

    /**
     * Kind 2 null-checks the input but does not store it; the match group collection is bound back
     * to this hub.
     */
    public CallbackHub(Matcher matcher, CharSequence sequence) {
        kind = 2;
        Intrinsics.checkNotNullParameter(sequence, "input");
        payload = matcher;
        store = new MatchGroupCollection(this);
    }

    /**
     * Kind 20 keeps the origin in owner, the route in store and the target in payload.
     */
    public CallbackHub(Origin origin, Route route, Target target) {
        kind = 20;
        owner = origin;
        store = route;
        payload = target;
    }
}
