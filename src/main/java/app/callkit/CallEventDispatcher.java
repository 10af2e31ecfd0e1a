package app.callkit;

import android.content.Context;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Hands the OS call service's answers (accept/end) to Dart. Runs on the call_sdk thread.
 */
public final class CallEventDispatcher {
    public static final CallEventDispatcher instance = new CallEventDispatcher();

    /** The application context of the latest engine attach; null until then. */
    public volatile Context appContext;

    public void register(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Without an attached plugin the event waits in pendingEvents, which the next attach replays. An
     * "end" also removes the session's own notification, if any.
     */
    public static void dispatch(String type, String sessionId) {
        Context context = instance.appContext;
        if ("end".equals(type) && context != null) {
            CallNotifier.endCall(context, sessionId);
        }
        Map event = MapsKt.mapOf(new Pair("type", type), new Pair("sessionId", sessionId));
        SystemCallKitPlugin plugin = SystemCallKitPlugin.instance;
        if (plugin != null) {
            plugin.dispatchEvent(event);
        } else {
            SystemCallKitPlugin.pendingEvents.add(event);
        }
    }
}
