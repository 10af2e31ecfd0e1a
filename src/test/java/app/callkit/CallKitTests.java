package app.callkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalromex.service.CallKitManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Shared by the call tests: static state reset, a reply recorder, and the Dart side of an engine that has the call plugin. */
public final class CallKitTests {
    public static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    public static void reset() {
        CallNotifier.notificationIds.clear();
        CallNotifier.avatarCache.clear();
        CallNotifier.callerNames.clear();
        CallNotifier.ringtone = null;
        CallNotifier.vibrator = null;
        OverlayWindow.floatingLayout = null;
        OverlayWindow.compactLayout = null;
        OverlayWindow.windowManager = null;
        OverlayWindow.currentSid = "";
        SystemCallKitPlugin.instance = null;
        SystemCallKitPlugin.pendingEvents.clear();
        SystemCallKitPlugin.listenerBacklog.clear();
        SystemCallSupport.initialized = false;
        SystemCallSupport.initCode = -1;
        CallEventDispatcher.instance.appContext = null;
        CallKitManager.sInstance = null;
    }

    /** A test on the app whose call state is reset before and after it. */
    public abstract static class OnApp {
        protected final Application app = RuntimeEnvironment.getApplication();

        @Before
        @After
        public void resetCalls() {
            reset();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An engine with SystemCallKitPlugin attached; events reaching Dart are collected. */
    public static final class Dart {
        public final FlutterEngine engine;
        public final List<Object> events = new ArrayList<>();
        private final DartExecutor executor;

        public Dart(Context context) {
            this(new FlutterEngine(context));
            engine.getPlugins().add(new SystemCallKitPlugin());
        }

        /** The Dart side of an engine whose plugins are already added, such as MainActivity's. */
        public Dart(FlutterEngine engine) {
            this.engine = engine;
            executor = engine.getDartExecutor();
            executor.getDartEnd().setMessageHandler("system_call_kit/events",
                    (message, reply) -> events.add(CODEC.decodeEnvelope(message)));
        }

        public void listen() {
            executor.getDartEnd().send("system_call_kit/events", CODEC.encodeMethodCall(new MethodCall("listen", null)), null);
            idle();
        }

        /** The decoded answer; "notImplemented" for none. */
        public Object call(String method, Object arguments) {
            AtomicReference<Object> answer = new AtomicReference<>();
            executor.getDartEnd().send("system_call_kit/methods", CODEC.encodeMethodCall(new MethodCall(method, arguments)),
                    reply -> answer.set(reply == null ? "notImplemented" : CODEC.decodeEnvelope(reply)));
            idle();
            return answer.get();
        }
    }

    /** Collects a MethodChannel answer: the value, "error CODE" or "notImplemented". */
    public static final class Recorder implements MethodChannel.Result {
        private final List<Object> got;

        public Recorder(List<Object> got) {
            this.got = got;
        }

        @Override public void success(Object result) { got.add(result); }
        @Override public void error(String code, String message, Object details) { got.add("error " + code); }
        @Override public void notImplemented() { got.add("notImplemented"); }
    }
}
