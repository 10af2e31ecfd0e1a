package app.callkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalromex.service.CallKitManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Shared by the call tests: static state reset, and the Dart side of an engine that has the call plugin. */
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An engine with SystemCallKitPlugin attached; events reaching Dart are collected. */
    public static final class Dart {
        public final FlutterEngine engine;
        public final List<Object> events = new ArrayList<>();
        private final DartExecutor executor;

        public Dart(Context context) {
            engine = new FlutterEngine(context);
            executor = engine.getDartExecutor();
            executor.getDartEnd().setMessageHandler("system_call_kit/events",
                    (message, reply) -> events.add(CODEC.decodeEnvelope(message)));
            engine.getPlugins().add(new SystemCallKitPlugin());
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
}
