/*
 * Exercises the engine's channel plumbing against the Dart end of a FlutterEngine executor: a
 * basic message channel, an event channel, the webview plugin's Pigeon channels, and
 * CallbackRunnable in several of its modes. call() and stream() send encoded bytes from the Dart
 * side and idle the main looper so replies arrive. Dart-side handlers, fake requests and Answers
 * record into the shared seen list, which each test compares in order at the end. Several tests
 * also check that channels stop answering once the webview plugin is removed from the engine.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import app.callkit.CallbackRunnable;
import app.camera.MessageContext;
import app.camera.ResponseListener;
import app.camera2.CameraCaptureCallback;
import app.channel.CallbackHub;
import app.livekit.RoomContext;
import app.plugin.ApiBinding;
import app.plugin.PluginResult;
import app.request.Request;
import app.request.RequestDispatcher;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

import pigeon.InstanceManager;

import webview.WebViewClientApi;
import webview.WebViewPlugin;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/** The engine's channel jobs: kind 25/26 channels, webview channels, CallbackRunnable tasks. */
@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
    /**
     * Prefix of every webview channel name used here.
     */
    private static final String WEBVIEW = "dev.flutter.pigeon.webview_flutter_android.";
    private static final StandardMethodCodec EVENTS = StandardMethodCodec.INSTANCE;
    /**
     * A one-element list holding null; it is the reply the Dart handlers send and the answer the
     * tests expect from successful webview calls.
     */
    private static final List<Object> OK = Collections.singletonList(null);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered record of everything delivered to Dart-side handlers, to CertRequest and to Answers.
     */
    private final List<Object> seen = new ArrayList<>();
    private final FlutterEngine engine = new FlutterEngine(app);
    private final DartExecutor dart = engine.getDartExecutor();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends from the Dart end; the decoded answer. */
    private Object call(String channel, MessageCodec<Object> codec, Object message) {
        // answers.get(0) throws if no reply came, so each call must be answered within one idle of
        // the main looper.
        List<Object> answers = new ArrayList<>();
        dart.getDartEnd().send(channel, codec.encodeMessage(message),
                reply -> answers.add(codec.decodeMessage(reply)));
        idle();
        return answers.get(0);
    }

    /** J1: kind 25 channel. */
    @Test
    public void basicChannelAnswersNullForAThrowingHandlerAndStopsWhenCleared() {
        StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
        CallbackHub channel = new CallbackHub(dart, "test/basic", codec, 25);
        // The handler records the message, then throws; the channel is expected to answer null and
        // log once under BasicMessageChannel#test/basic.
        channel.setMethodCallHandler((message, reply) -> {
            seen.add(message);
            throw new IllegalStateException("boom");
        });
        assertNull(call("test/basic", codec, "a"));
        assertEquals(1, ShadowLog.getLogsForTag("BasicMessageChannel#test/basic").size());
        // With the handler cleared, the channel still answers null, and "b" is never recorded.
        channel.setMethodCallHandler(null);
        assertNull(call("test/basic", codec, "b"));
        assertEquals(List.of("a"), seen);
        // A Dart-side handler gives the outgoing callMethod below a receiver that records the
        // decoded message and replies "ack".
        dart.getDartEnd().setMessageHandler("test/basic", (message, reply) -> {
            seen.add(codec.decodeMessage(message));
            reply.reply(codec.encodeMessage("ack"));
        });
        channel.callMethod(List.of(1L), null);
        idle();
        assertEquals(List.of("a", List.of(1L)), seen);
    }

    /**
     * Like call(), but returns the raw reply bytes so envelopes can be compared as encoded.
     */
    private Object stream(String method, Object arguments) {
        List<Object> answers = new ArrayList<>();
        dart.getDartEnd().send("test/events", EVENTS.encodeMethodCall(new MethodCall(method, arguments)), answers::add);
        idle();
        return answers.get(0);
    }

    /** J2: kind 26 event stream. */
    @Test
    public void eventStreamEndsOnceAndASecondCancelIsAnError() {
        // A null message marks the end of the stream and is recorded as "end"; any other message
        // is a success envelope whose value is recorded.
        dart.getDartEnd().setMessageHandler("test/events", (message, reply) ->
                seen.add(message == null ? "end" : EVENTS.decodeEnvelope(message)));
        List<EventChannel.EventSink> sinks = new ArrayList<>();
        new EventChannel(dart, "test/events").setStreamHandler(new EventChannel.StreamHandler() {
            public void onListen(Object arguments, EventChannel.EventSink events) {
                sinks.add(events);
            }

            public void onCancel(Object arguments) {
                seen.add("cancel " + arguments);
            }
        });
        // The second listen replaces the first: the handler sees a cancel with null arguments, and
        // the first sink's "old" is expected never to reach Dart.
        stream("listen", null);
        stream("listen", null);
        sinks.get(0).success("old");
        sinks.get(1).success(1L);
        sinks.get(1).endOfStream();
        // The second endOfStream and the success after the end are expected to be dropped, so seen
        // holds one "end" and no 2.
        sinks.get(1).endOfStream();
        sinks.get(1).success(2L);
        idle();
        // The first cancel succeeds with a null success envelope; the second finds no active
        // stream and gets the error envelope.
        assertEquals(EVENTS.encodeSuccessEnvelope(null), stream("cancel", "bye"));
        assertEquals(EVENTS.encodeErrorEnvelope("error", "No active stream to cancel", null), stream("cancel", "again"));
        assertEquals(List.of("cancel null", 1L, "end", "cancel bye"), seen);
    }

    private WebViewPlugin webview() {
        WebViewPlugin plugin = new WebViewPlugin();
        // Adding the plugin to the engine registers its channels on dart; removing it later clears
        // them.
        engine.getPlugins().add(plugin);
        MessageContext context = plugin.registrar.context;
        // Dart-side handlers for the two WebViewClient callbacks record the decoded arguments and
        // reply OK.
        for (String event : List.of("onScaleChanged", "onFormResubmission")) {
            dart.getDartEnd().setMessageHandler(WEBVIEW + "WebViewClient." + event, (message, reply) -> {
                seen.add(context.getCodec().decodeMessage(message));
                reply.reply(context.getCodec().encodeMessage(OK));
            });
        }
        return plugin;
    }

    /** J13: WebViewClient events (ScaleChangedRunnable, CallbackRunnable 3). */
    @Test
    public void clientEventsReachDartOnlyForATrackedClient() {
        WebViewPlugin plugin = webview();
        WebViewClientApi client = new WebViewClientApi(plugin.registrar);
        WebView view = new WebView(app);
        Message dontResend = Message.obtain(), resend = Message.obtain();
        // The client is not yet in the instance manager, so both callbacks are expected to reach
        // no handler and to log one ErrorReporter message each.
        client.onScaleChanged(view, 1f, 2f);
        client.onFormResubmission(view, dontResend, resend);
        idle();
        assertTrue(seen.isEmpty());
        assertEquals("missing-instance-error: Callback to `WebViewClient.onScaleChanged` failed because native instance was not in the instance manager.",
                ShadowLog.getLogsForTag("ErrorReporter").get(0).msg);
        assertEquals(2, ShadowLog.getLogsForTag("ErrorReporter").size());
        // Once the client is tracked, the same callbacks reach Dart. The arguments decode to the
        // same client and view objects, the floats as doubles and the messages as themselves.
        plugin.registrar.context.instanceManager.add(client);
        client.onScaleChanged(view, 1f, 2f);
        client.onFormResubmission(view, dontResend, resend);
        idle();
        assertEquals(List.of(List.of(client, view, 1.0, 2.0), List.of(client, view, dontResend, resend)), seen);
    }

    /** Records what it is told. */
    private final class CertRequest extends ClientCertRequest {
        public String[] getKeyTypes() { return null; }
        public Principal[] getPrincipals() { return null; }
        public String getHost() { return null; }
        public int getPort() { return 0; }
        /**
         * chain.length throws NullPointerException for a null chain, and the proceed channel turns
         * that into an error reply.
         */
        public void proceed(PrivateKey key, X509Certificate[] chain) { seen.add("proceed " + chain.length); }
        public void ignore() { seen.add("ignore"); }
        public void cancel() { seen.add("cancel"); }
    }

    /** J14: ClientCertRequest channels, cleared on detach. */
    @Test
    public void clientCertAnswersReachTheRequestUntilDetached() {
        MessageCodec<Object> codec = webview().registrar.context.getCodec();
        CertRequest request = new CertRequest();
        String channel = WEBVIEW + "ClientCertRequest.";
        // Each channel takes the request as its first argument; cancel and ignore answer OK.
        assertEquals(OK, call(channel + "cancel", codec, List.of(request)));
        assertEquals(OK, call(channel + "ignore", codec, List.of(request)));
        // An empty chain is recorded as "proceed 0".
        call(channel + "proceed", codec, Arrays.asList(request, null, List.of()));
        // A null chain makes proceed throw, and the reply is an error list whose first element is
        // the exception's simple class name.
        assertEquals("NullPointerException", ((List<?>) call(channel + "proceed", codec, Arrays.asList(request, null, null))).get(0));
        engine.getPlugins().remove(WebViewPlugin.class);
        // After removal the cancel channel answers null and the request is not told, so seen gains
        // no second "cancel".
        assertNull(call(channel + "cancel", codec, List.of(request)));
        assertEquals(List.of("cancel", "ignore", "proceed 0"), seen);
    }

    /** J15: instance-manager channels, cleared on detach. */
    @Test
    public void instanceManagerChannelsDropInstancesUntilDetached() {
        InstanceManager instances = webview().registrar.context.instanceManager;
        Object kept = new Object(), removed = new Object();
        instances.add(kept);
        // add returns the id that the channel call uses to address removed.
        long id = instances.add(removed);
        ApiBinding codec = new ApiBinding(4);
        String channel = WEBVIEW + "PigeonInternalInstanceManager.";
        // removeStrongReference by id drops only that instance; clear then drops the rest.
        assertEquals(OK, call(channel + "removeStrongReference", codec, List.of(id)));
        assertTrue(instances.containsInstance(kept) && !instances.containsInstance(removed));
        assertEquals(OK, call(channel + "clear", codec, null));
        assertTrue(!instances.containsInstance(kept));
        engine.getPlugins().remove(WebViewPlugin.class);
        assertNull(call(channel + "clear", codec, null));
    }

    /** J16: CallbackRunnable 1. */
    @Test
    public void dispatchedRequestGivesTheResponseOrTheFailure() {
        // A direct executor runs each task inline, so results are recorded before the assertion
        // without idling.
        Executor direct = Runnable::run;
        // A request returning "ok" ends in onResponse and is recorded as "success ok"; one
        // throwing IOException ends in onFailure and is recorded as its message.
        new CallbackRunnable(new RequestDispatcher(), (Request) () -> "ok", direct, new Answers(), 1).run();
        new CallbackRunnable(new RequestDispatcher(), (Request) () -> {
            throw new IOException("down");
        }, direct, new Answers(), 1).run();
        assertEquals(List.of("success ok", "down"), seen);
    }

    /** Records what a result, sink or response listener is answered. */
    private final class Answers implements MethodChannel.Result, EventChannel.EventSink, ResponseListener {
        public void success(Object result) { seen.add("success " + result); }
        /**
         * onResponse delegates to success, so dispatched responses and plugin results are both
         * recorded as "success ...".
         */
        public void onResponse(Object response) { success(response); }
        public void onFailure(Exception error) { seen.add(error.getMessage()); }
        public void error(String code, String message, Object details) { seen.add(code + " " + message + " " + details); }
        public void notImplemented() { seen.add("notImplemented"); }
        public void endOfStream() { seen.add("end"); }
    }

    /** J17: CallbackRunnable 10 (posting 2), 7 and 8. */
    @Test
    public void postedErrorsReachTheWrappedResultOrSink() {
        // The mode-10 runnable posts its error to the main looper, so nothing is recorded until
        // idle; the mode-7 and mode-8 errors are expected without another idle.
        new CallbackRunnable(new PluginResult(new Answers()), "E10", "m", "d", 10).run();
        assertTrue(seen.isEmpty());
        idle();
        new CallbackRunnable(new AnyThreadResult(new Answers()), "E7", "m", null, 7).run();
        new CallbackRunnable(new AnyThreadSink(new Answers()), "E8", null, 1L, 8).run();
        assertEquals(List.of("E10 m d", "E7 m null", "E8 null 1"), seen);
    }

    /** J18: CallbackRunnable 9, without then with the microphone. */
    @Test
    public void prewarmAnswersSuccessWithOrWithoutTheMicrophone() {
        RoomContext room = new RoomContext(new Handler(Looper.getMainLooper()));
        // The first pass runs without RECORD_AUDIO and the second with it. The LiveKitPlugin log
        // count stays 1 after both, so only the pass without the microphone logs, and each pass
        // answers success null.
        for (int i = 0; i < 2; i++) {
            new CallbackRunnable(new JavaAudioDeviceModule(app), new AudioProcessingOptions(), room, new PluginResult(new Answers()), 9).run();
            idle();
            assertEquals(1, ShadowLog.getLogsForTag("LiveKitPlugin").size());
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        assertEquals(List.of("success null", "success null"), seen);
    }

    /** J19: CallbackRunnable 11 and default. */
    @Test
    public void captureEventsReachTheWrappedCallbackOnItsExecutor() {
        // queued serves as the executor: the wrapper is expected to queue each event instead of
        // running it.
        List<Runnable> queued = new ArrayList<>();
        CameraCaptureCallback callback = new CameraCaptureCallback(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
                seen.add("completed");
            }

            public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure failure) {
                seen.add("failed");
            }
        }, queued::add);
        CameraCaptureSession session = Shadow.newInstanceOf(CameraCaptureSessionImpl.class);
        CaptureRequest request = Shadow.newInstanceOf(CaptureRequest.class);
        callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build());
        callback.onCaptureFailed(session, request, new CaptureFailure(request, 0, false, 0, 0L, null));
        assertTrue(seen.isEmpty());
        // Running the queue delivers both events in the order they were raised.
        queued.forEach(Runnable::run);
        assertEquals(List.of("completed", "failed"), seen);
    }
}
