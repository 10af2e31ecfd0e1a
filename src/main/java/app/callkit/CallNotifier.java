/*
 * Shows, rings and tears down incoming-call notifications. showIncomingCall records the session,
 * then posts the notification through postIncomingNotification, either directly or from an
 * avatar-loading thread. Audible calls also start a ringtone and vibration and schedule a
 * 90-second CallTimeoutTask. The notification id is always sessionId.hashCode(), so
 * cancelNotification finds it again by rehashing instead of looking it up. The ringtone and
 * vibrator are shared statics, so stopping them affects whichever call started them.
 */
package app.callkit;

import app.camera.ChannelHelper;

import app.camerax.ErrorReporter;

import tasks.CallTimeoutTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import cc.zenletia.system_call_kit.CallPushReceiver;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class CallNotifier {

    /**
     * Maps a session id to its notification id; SystemCallKitPlugin treats a non-empty map as an
     * active call. Entries are removed only by endCall and by the plugin's endAllCalls.
     */
    public static final ConcurrentHashMap notificationIds = new ConcurrentHashMap();
    /**
     * Avatar per session, stored only when postIncomingNotification gets a non-null bitmap, and
     * removed in cancelNotification.
     */
    public static final ConcurrentHashMap avatarCache = new ConcurrentHashMap();
    /**
     * Caller name per session, set by showIncomingCall and removed in cancelNotification.
     */
    public static final ConcurrentHashMap callerNames = new ConcurrentHashMap();
    /**
     * The ringtone and vibrator currently running. stopRinging stops and nulls both, and
     * showIncomingCall calls it before starting new ones.
     */
    public static Vibrator vibrator;
    public static Ringtone ringtone;

    /**
     * Channel ids that ensureChannels keeps. Any other channel is deleted if its id starts with
     * one of legacyChannelPrefixes.
     */
    public static final List currentChannelIds = CollectionsKt.listOf(new String[] {
            "zenletia_call_audible",
            "zenletia_call_overlay_v2",
            "zenletia_call_incoming",
            "zenletia_call_overlay",
            "zenletia_call_silent",
            "zenletia_probe_audible",
            "zenletia_probe_silent"});
    public static final List legacyChannelPrefixes =
            CollectionsKt.listOf(new String[] {"zenletia_call_v2", "zenletia_call_push"});
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showIncomingCall(
            Context context, String sessionId, String callerName, String avatarUrl, boolean audible) {
        Context context2 = context;
        // An empty session id posts nothing, records nothing and schedules no timeout.
        if (sessionId.length() == 0) {
            return;
        }
        Object systemService = context2.getSystemService("notification");
        if (!(systemService instanceof NotificationManager)) {
            systemService = null;
        }
        NotificationManager manager2 = (NotificationManager) systemService;
        if (manager2 == null) {
            return;
        }
        ensureChannels(context2, manager2);
        // Example: a session hashing to 12345 is posted as notification 12345, and
        // cancelNotification cancels 12345 by hashing the same id. Two sessions with equal hashes
        // would share one notification.
        int notificationId = sessionId.hashCode();
        String notificationSession = sessionId;
        // The session is stored before the notification is posted, so it already counts as active
        // while the avatar is loading.
        notificationIds.put(notificationSession, notificationId);
        callerNames.put(notificationSession, callerName);
        boolean isAudible = audible;
        // A blank URL skips the loader thread and posts at once, with no large icon.
        if (StringsKt.isBlank(avatarUrl)) {
            postIncomingNotification(context2, manager2, sessionId, callerName, null, isAudible, notificationId);
        } else {
            // 在后台线程加载头像后再投递通知
            new Thread(
                    new AvatarNotificationTask(
                            context2,
                            avatarUrl,
                            sessionId,
                            manager2,
                            callerName,
                            isAudible,
                            notificationId))
                    .start();
        }
        // A silent call still stops ringing left over from an earlier call. It returns before the
        // timeout is scheduled, so it is never timed out from here.
        if (!isAudible) {
            stopRinging();
            return;
        }
        stopRinging();
        try {
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // Falls back to the default notification sound when no default ringtone URI exists.
            Ringtone ringtoneInstance =
                    RingtoneManager.getRingtone(
                            context2,
                            defaultUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : defaultUri);
            if (ringtoneInstance != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PlatformCompat.setLooping(ringtoneInstance);
                }
                ringtoneInstance.play();
                // The ringtone is stored only after play() returns, so a ringtone that fails to
                // start is never kept.
                ringtone = ringtoneInstance;
            }
            Object vibratorService = context2.getSystemService("vibrator");
            Vibrator vibratorManager =
                    vibratorService instanceof Vibrator ? (Vibrator) vibratorService : null;
            vibrator = vibratorManager;
            // On API 26+ the pattern goes through ChannelHelper.createVibrationEffect. Older
            // devices use the legacy call: with pattern 0/1000/1500 and repeat index 0, it waits 0
            // ms, vibrates 1000 ms, pauses 1500 ms, and repeats until cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator != null) {
                    vibrator.vibrate(
                            ChannelHelper.createVibrationEffect(new long[] {0L, 1000L, 1500L}));
                }
            } else {
                Vibrator vibratorCompat = vibrator;
                if (vibratorCompat != null) {
                    vibratorCompat.vibrate(new long[] {0L, 1000L, 1500L}, 0);
                }
            }
        } catch (Throwable throwable) {
            // Any failure in ringtone or vibration setup is reported and swallowed, so the timeout
            // below is still scheduled.
            ErrorReporter.report("来电响铃启动失败: ", throwable.getMessage(), "SystemCallKit");
        }
        Context context4 = context2;
        // After 90 000 ms (90 s), CallTimeoutTask runs on the main thread with the application
        // context, the value 1 and the session id.
        mainHandler.postDelayed(
                new CallTimeoutTask(
                        context4.getApplicationContext(),
                        1,
                        sessionId),
                90000L);
    }

    /**
     * Builds the notification from the session and caller name and posts it under notificationId.
     * With overlay permission it then hands an overlay to OverlayWindow's main handler, and it
     * asks the live plugin to raise lock-screen flags.
     */
    public static void postIncomingNotification(
            Context context,
            NotificationManager notificationManager,
            String sessionId,
            String callerName,
            Bitmap avatarBitmap,
            boolean notificationAudible,
            int notificationId) {
        if (avatarBitmap != null) {
            avatarCache.put(sessionId, avatarBitmap);
        }
        // The tap and full-screen intents open the launcher activity with only sck_session set, so
        // SystemCallKitPlugin.handleLaunchIntent reports them as an "opened" event.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = launchIntent == null ? null : launchIntent.putExtra("sck_session", sessionId);
        // notificationId as the request code keeps each session's PendingIntent distinct. If there
        // is no launch intent, an empty Intent is used so getActivity still gets a non-null
        // intent.
        PendingIntent pendingLaunch = PendingIntent.getActivity(
                context, notificationId,
                intent == null ? new Intent() : intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 26+ ChannelHelper supplies the builder. Older versions have no channels, so max
        // priority is set on the builder itself.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ChannelHelper.createBuilder(context)
                : new Notification.Builder(context).setPriority(Notification.PRIORITY_MAX);
        Intent dismissIntent = new Intent(context, CallPushReceiver.class)
                .setAction("cc.zenletia.callpush.DISMISS")
                .putExtra("nc_session", sessionId);
        Intent dismissIntent2 = dismissIntent;
        Notification.Builder builder2 = builder;
        ChannelHelper.decorateBuilder(builder2.setContentTitle(callerName.length() == 0 ? "语音通话" : callerName)
                .setContentText("邀请你语音通话")
                .setCategory("call")
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(false)
                .setAutoCancel(false)
                .setContentIntent(pendingLaunch)
                .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, dismissIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setFullScreenIntent(pendingLaunch, true));
        builder2.setSmallIcon(R.drawable.ic_call);
        if (avatarBitmap != null) {
            builder2.setLargeIcon(avatarBitmap);
        }
        // The "静音" action sends the same DISMISS action and session extra as the delete intent,
        // under request code notificationId | 1; for example, id 4 gives 5.
        Intent intent2 = new Intent(context, CallPushReceiver.class).setAction("cc.zenletia.callpush.DISMISS").putExtra("nc_session", sessionId);
        Intent mute = intent2;
        builder2.addAction(
                new Notification.Action.Builder(
                        null,
                        "静音",
                        PendingIntent.getBroadcast(context, notificationId | 1, mute, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .build());
        // On API 26+ the channel and showIncomingCall's own ringtone handle sound, so the
        // builder's sound and vibration are cleared. Overlay flags are added only with overlay
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder2.setSound(null);
            builder2.setVibrate(null);
            if (Settings.canDrawOverlays(context)) {
                ChannelHelper.applyOverlayFlags(builder2);
            }
        }
        // A SecurityException from notify is swallowed, so the overlay and lock-screen steps still
        // run.
        try {
            notificationManager.notify(notificationId, builder2.build());
        } catch (SecurityException securityException) {
        }
        if (Settings.canDrawOverlays(context)) {
            Context context2 = context;
            OverlayWindow.mainHandler.post(
                    new CallbackRunnable(context2.getApplicationContext(), sessionId, callerName, avatarBitmap, 0));
        }
        // instance is null while no engine is attached, and then no lock-screen flags are raised.
        SystemCallKitPlugin plugin = SystemCallKitPlugin.instance;
        if (plugin != null) {
            plugin.applyLockScreenFlags();
        }
        Log.i("SystemCallKit", "来电通知已投递: sid=" + sessionId + " audible=" + notificationAudible);
    }

    /**
     * Tears down all that is visible for a session but leaves notificationIds as it is; endCall
     * and endAllCalls remove the entry themselves. stopRinging and dismissOverlay act globally,
     * not per session.
     */
    public static void cancelNotification(Context context, String sessionId) {
        stopRinging();
        OverlayWindow.dismissOverlay();
        avatarCache.remove(sessionId);
        callerNames.remove(sessionId);
        Object systemService = context.getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        NotificationManager manager = notificationManager;
        if (manager == null) {
            return;
        }
        manager.cancel(sessionId.hashCode());
    }

    /**
     * Empty ids are ignored. Otherwise the session stops counting as active before its
     * notification is cancelled.
     */
    public static void endCall(Context context, String sessionId) {
        if (sessionId.length() == 0) {
            return;
        }
        notificationIds.remove(sessionId);
        cancelNotification(context, sessionId);
    }

    /**
     * Does nothing below API 26. Otherwise it deletes stale channels, then creates the default
     * channel only if it is missing, so user changes to an existing one are kept.
     */
    public static void ensureChannels(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        cleanup:
        {
            try {
                // 删除不在当前列表中、且匹配历史渠道的通知渠道
                for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                    // Example: "zenletia_call_audible" is in the current list and is kept;
                    // "zenletia_call_push_old" starts with a legacy prefix and is deleted; "foo"
                    // matches neither and is kept. Matching is case-sensitive.
                    if (!currentChannelIds.contains(channel.getId())) {
                        Iterable legacyChannelPrefixesList = (Iterable) legacyChannelPrefixes;
                        boolean shouldDelete = false;
                        boolean needsDelete = !(legacyChannelPrefixesList instanceof Collection)
                                || !((Collection) legacyChannelPrefixesList).isEmpty();
                        if (needsDelete) {
                            for (Object element : legacyChannelPrefixesList) {
                                String prefix = (String) element;
                                String channelId2 = channel.getId();
                                if (StringsKt.startsWith(channelId2, prefix, false)) {
                                    shouldDelete = true;
                                    break;
                                }
                            }
                        } else {
                            shouldDelete = false;
                        }
                        needsDelete = shouldDelete;
                        if (!needsDelete) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            } catch (Throwable throwable) {
                ErrorReporter.report("清理历史来电渠道失败: ", throwable.getMessage(), "SystemCallKit");
                // A failure while listing or deleting channels also skips
                // ChannelHelper.deleteLegacyChannels, but the default-channel check below still
                // runs.
                break cleanup;
            }
            try {
                ChannelHelper.deleteLegacyChannels(notificationManager);
            } catch (Throwable ignored) {
            }
        }
        // The channel is reset, built, given sound and vibration, and created. It is then read
        // back so the log shows the importance the system holds.
        if (ChannelHelper.getDefaultChannel(notificationManager) == null) {
            ChannelHelper.resetDefaultChannel();
            NotificationChannel defaultChannel = ChannelHelper.buildDefaultChannel();
            ChannelHelper.configureSound(defaultChannel);
            ChannelHelper.configureVibration(defaultChannel);
            notificationManager.createNotificationChannel(defaultChannel);
            NotificationChannel userCheck = ChannelHelper.getDefaultChannel(notificationManager);
            Log.i("SystemCallKit", "ensureChannel: zenletia_default importance=" + (userCheck == null ? null : Integer.valueOf(userCheck.getImportance())));
        }
    }

    /**
     * Starts the launcher activity with sck_session. NEW_TASK lets a non-activity context start
     * it, and SINGLE_TOP reuses a top instance instead of stacking another. With no launch intent
     * nothing happens; other failures are reported.
     */
    public static void launchApp(Context context, String sessionId) {
        try {
            Intent lastKnownIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (lastKnownIntent == null) {
                return;
            }
            lastKnownIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            lastKnownIntent.putExtra("sck_session", sessionId);
            context.startActivity(lastKnownIntent);
        } catch (Throwable throwable) {
            ErrorReporter.report("拉起 App 失败: ", throwable.getMessage(), "SystemCallKit");
        }
    }

    /**
     * Each stop has its own try, so a failing ringtone still lets the vibrator be cancelled, and
     * both fields are nulled in every case.
     */
    public static void stopRinging() {
        try {
            Ringtone playback = ringtone;
            if (playback != null) {
                playback.stop();
            }
        } catch (Throwable ignored) {
        }
        ringtone = null;
        try {
            Vibrator localVibrator = vibrator;
            if (localVibrator != null) {
                localVibrator.cancel();
            }
        } catch (Throwable ignored) {
        }
        vibrator = null;
    }
}
