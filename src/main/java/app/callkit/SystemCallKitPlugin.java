/*
 * Bridges Flutter and the native call notifications. Calls on system_call_kit/methods drive
 * CallNotifier, and events reach Dart through dispatchEvent, which posts a CallTimeoutTask on the
 * main looper. On engine attach the plugin becomes the static instance, ensures channels,
 * registers CallEventDispatcher and drains pendingEvents; onListen replays listenerBacklog into
 * the new sink. Lock-screen flags are raised when an activity attaches while
 * CallNotifier.notificationIds is non-empty, or when CallNotifier posts a notification. endCall,
 * joinCall and endAllCalls clear them once no session remains.
 */
package app.callkit;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import tasks.CallTimeoutTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Flutter 插件入口，负责 MethodChannel / EventChannel 通信链路。
 */
public final class SystemCallKitPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {

    // 待处理的事件队列（engine 未就绪时缓存）
    public static final ConcurrentLinkedQueue pendingEvents = new ConcurrentLinkedQueue();
    // 监听器未连接时的缓存（onListen 后回放）
    public static final ArrayList listenerBacklog = new ArrayList();
    // 全局单例引用
    public static volatile SystemCallKitPlugin instance;

    /**
     * The channels live from onAttachedToEngine until onDetachedFromEngine. eventSink is non-null
     * only between onListen and onCancel or engine detach.
     */
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public EventChannel.EventSink eventSink;
    /**
     * appContext comes from the engine binding. activity is the attached activity, and it is null
     * between a detach and the next attach.
     */
    public Context appContext;
    public Activity activity;

    // 主线程 Handler，用于事件投递
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ======================== 锁屏控制 ========================

    /** 注册 Activity 窗口 flag，使界面在锁屏/屏幕关闭时可见 */
    public final void applyLockScreenFlags() {
        Activity currentActivity = activity;
        if (currentActivity == null) return;
        // The Activity methods exist from API 27. Older versions set the matching window flags,
        // and exceptions from the newer calls are ignored.
        if (Build.VERSION.SDK_INT >= 27) {
            try {
                ScreenWakeHelper.showOverLockScreen(currentActivity);
                ScreenWakeHelper.turnScreenOn(currentActivity);
            } catch (Exception ignored) {}
        } else {
            currentActivity.getWindow().addFlags(
                    (int) (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                           | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
        }
    }

    /** 移除 Activity 窗口 flag（仅在无活跃通话时执行，避免移除仍在响铃的通话） */
    public final void clearLockScreenFlags() {
        // Any session still in notificationIds keeps the flags, so ending one of two calls leaves
        // the window as it is.
        if (!CallNotifier.notificationIds.isEmpty()) return;
        Activity currentActivity = activity;
        if (currentActivity == null) return;
        if (Build.VERSION.SDK_INT >= 27) {
            try {
                ScreenWakeHelper.hideOverLockScreen(currentActivity);
                ScreenWakeHelper.turnScreenOff(currentActivity);
            } catch (Exception ignored) {}
        } else {
            currentActivity.getWindow().clearFlags(
                    (int) (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                           | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
        }
    }

    // ======================== 事件分发 ========================

    /** 在主线程投递事件到 Flutter */
    public final void dispatchEvent(Map map) {
        // Posting makes delivery asynchronous and puts it on the main thread, whichever thread
        // calls this. The map is handed to CallTimeoutTask with the value 2.
        mainHandler.post(new CallTimeoutTask(this, 2, map));
    }

    /** 从外部拉起 Intent 中提取 accept/end/opened 事件 */
    public final void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String sessionId = intent.getStringExtra("sck_session");
        if (sessionId == null) {
            return;
        }
        String action = intent.getStringExtra("sck_action");
        // Both extras are removed first, so handling the same Intent again, for example when a
        // later attach re-reads getIntent(), returns early.
        intent.removeExtra("sck_session");
        intent.removeExtra("sck_action");
        Context currentContext = appContext;
        // The notification, ringing and overlay are torn down, but the session stays in
        // notificationIds until endCall.
        CallNotifier.cancelNotification(currentContext, sessionId);
        // Example: sck_action "end" yields {type: end, sessionId}. A missing or other action, as
        // in CallNotifier's own notification intent, yields type "opened".
        if ("accept".equals(action) || "end".equals(action)) {
            dispatchEvent(MapsKt.mapOf(
                    new Pair("type", action),
                    new Pair("sessionId", sessionId)));
        } else {
            dispatchEvent(MapsKt.mapOf(
                    new Pair("type", "opened"),
                    new Pair("sessionId", sessionId)));
        }
    }

    // ======================== ActivityAware ========================

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // handleLaunchIntent leaves notificationIds as it is, so a launch from a call notification
        // still finds the session active and raises the flags.
        handleLaunchIntent(activity.getIntent());
        if (!CallNotifier.notificationIds.isEmpty()) {
            applyLockScreenFlags();
        }
    }

    @Override
    public final void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Unlike onAttachedToActivity, reattaching after a configuration change neither re-reads
        // the intent nor reapplies flags.
        activity = binding.getActivity();
    }

    // ======================== FlutterPlugin ========================

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        appContext = context;
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "system_call_kit/methods");
        channel.setMethodCallHandler(this);
        methodChannel = channel;
        EventChannel eventChl = new EventChannel(binding.getBinaryMessenger(), "system_call_kit/events");
        eventChl.setStreamHandler(this);
        eventChannel = eventChl;
        // instance is published before channel setup and dispatcher registration, so CallNotifier
        // can reach the plugin from this point on.
        instance = this;
        Context appContext = this.appContext;
        Object systemService = appContext.getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        if (notificationManager != null) {
            Context context2 = this.appContext;
            CallNotifier.ensureChannels(context2, notificationManager);
        }
        CallEventDispatcher instance = CallEventDispatcher.instance;
        Context context3 = this.appContext;
        // CallEventDispatcher.instance is used without a null check, so it must exist before the
        // engine attaches.
        instance.register(context3);
        // Drains the events queued before this attach through dispatchEvent; the loop returns once
        // poll() finds the queue empty.
        while (true) {
            Map pendingEvent = (Map) pendingEvents.poll();
            if (pendingEvent == null) {
                return;
            }
            dispatchEvent(pendingEvent);
        }
    }

    @Override
    public final void onCancel(Object obj) {
        eventSink = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The static is cleared only if it still points here, so a plugin attached to a newer
        // engine stays registered.
        if (instance == this) {
            instance = null;
        }
        MethodChannel channel = methodChannel;
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        methodChannel = null;
        EventChannel eventChl = eventChannel;
        if (eventChl != null) {
            eventChl.setStreamHandler(null);
        }
        eventChannel = null;
        eventSink = null;
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink sink) {
        eventSink = sink;
        // The backlog is copied and cleared before replay, so each cached event is sent once and
        // the list ends empty.
        ArrayList backlog = listenerBacklog;
        ArrayList snapshot = new ArrayList(backlog);
        backlog.clear();
        for (Object event : snapshot) {
            eventSink.success(event);
        }
    }

    // ======================== MethodChannel ========================

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        // A null method name gets notImplemented, like any unknown method.
        String method = methodCall.method;
        if (method == null) {
            methodResult.notImplemented();
            return;
        }
        switch (method) {
            // isSupported always answers true, and getVoipToken always answers null.
            case "isSupported":
                methodResult.success(Boolean.TRUE);
                return;
            case "getVoipToken":
                methodResult.success(null);
                return;
            case "canDrawOverlay":
                Context context = this.appContext;
                methodResult.success(Settings.canDrawOverlays(context));
                return;
            case "openOverlaySettings":
                // Answers true once the overlay-permission screen for this package is started, and
                // false if starting it throws. NEW_TASK is needed because appContext is not an
                // activity.
                try {
                    Context context2 = this.appContext;
                    Uri uri = Uri.parse("package:" + context2.getPackageName());
                    context2.startActivity(
                            new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    methodResult.success(Boolean.TRUE);
                } catch (Exception ignored) {
                    methodResult.success(Boolean.FALSE);
                }
                return;
            case "canUseFullScreenIntent":
                // Below API 34 the answer is true with no check. From API 34 the
                // NotificationManager decides, and a missing manager also gives true.
                if (Build.VERSION.SDK_INT < 34) {
                    methodResult.success(Boolean.TRUE);
                    return;
                }
                Context context3 = this.appContext;
                MethodChannel.Result result = methodResult;
                Object systemService = context3.getSystemService("notification");
                result.success(Boolean.valueOf(systemService instanceof NotificationManager
                        ? ((NotificationManager) systemService).canUseFullScreenIntent() : true));
                return;
            case "showIncoming":
                // A missing or empty sessionId answers null without showing anything.
                String sessionId = (String) methodCall.argument("sessionId");
                if (sessionId == null) {
                    sessionId = "";
                }
                if (sessionId.length() == 0) {
                    methodResult.success(null);
                    return;
                }
                Context context4 = this.appContext;
                String callerName = (String) methodCall.argument("callerName");
                if (callerName == null) {
                    callerName = "";
                }
                String str = (String) methodCall.argument("avatarUrl");
                // audible is always false here, so showIncomingCall stops any ringing, posts the
                // notification and schedules no timeout. A null avatarUrl becomes empty and posts
                // without a loader thread.
                CallNotifier.showIncomingCall(context4, sessionId, callerName, str != null ? str : "", false);
                methodResult.success(null);
                return;
            case "endCall":
                // endCall and joinCall do the same thing. Each drops the session and its
                // notification, then clears the lock-screen flags, which happens only if no other
                // session remains. An empty id skips the first step.
                String sessionId2 = (String) methodCall.argument("sessionId");
                if (sessionId2 == null) {
                    sessionId2 = "";
                }
                if (sessionId2.length() > 0) {
                    Context context5 = this.appContext;
                    CallNotifier.endCall(context5, sessionId2);
                }
                clearLockScreenFlags();
                methodResult.success(null);
                return;
            case "joinCall":
                String sessionId3 = (String) methodCall.argument("sessionId");
                if (sessionId3 == null) {
                    sessionId3 = "";
                }
                if (sessionId3.length() > 0) {
                    Context context6 = this.appContext;
                    CallNotifier.endCall(context6, sessionId3);
                }
                clearLockScreenFlags();
                methodResult.success(null);
                return;
            case "endAllCalls":
                ConcurrentHashMap map4 = CallNotifier.notificationIds;
                Context context7 = this.appContext;
                // Every tracked session is cancelled. The map is then cleared here because
                // cancelNotification leaves notificationIds as it is.
                Iterator iterator = ((AbstractMap) map4).keySet().iterator();
                while (iterator.hasNext()) {
                    CallNotifier.cancelNotification(context7, (String) iterator.next());
                }
                map4.clear();
                clearLockScreenFlags();
                methodResult.success(null);
                return;
            case "activeCalls":
                // Returns one {sessionId, joined} map per tracked session, with joined always
                // false. The keySet is a Collection, so its size sets the initial capacity and the
                // fallback 10 is not used.
                Iterable keys = ((AbstractMap) CallNotifier.notificationIds).keySet();
                ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(keys, 10));
                Iterator iterator2 = keys.iterator();
                while (iterator2.hasNext()) {
                    destination.add(MapsKt.mapOf(
                            new Pair("sessionId", (String) iterator2.next()),
                            new Pair("joined", false)));
                }
                methodResult.success(destination);
                return;
            default:
                methodResult.notImplemented();
        }
    }
}
