/*
 * Drives push messages through the Oppo, Mi and vivo delivery entry points and checks what comes
 * out. The outcomes checked are chat notifications with badge count and avatar, call broadcasts or
 * call notifications, activity launches on click, cached registration ids, launcher badge provider
 * calls and the removal of fallback notifications. Deliveries start services or worker threads, so
 * each test calls settle() to run the main looper and join those threads before asserting. State
 * shared with the code under test is cleared in setUp so that tests don't depend on their order:
 * the receivers' static context and regId, and the recorded badge calls. background() marks the
 * app's process as cached for paths that act differently while the app is in the foreground.
 */
package cc.zenletia.vendor_push_kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.camerax.BadgeUpdater;
import app.norriren.FallbackNotificationCleaner;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.CallMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pushes delivered through the vendor stand-ins, and the notifier, badge and cleaner they end in. These jobs start
 * at the vendor's delivery, so the plain Application hosts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorPushTest {
    /**
     * CHAT deliberately lacks its closing brace, so each test appends extra fields or just "}"; it
     * carries nc 1, type chat and conversation c1.
     */
    private static final String CHAT = "{\"nc\":1,\"type\":\"chat\",\"title\":\"T\",\"body\":\"B\",\"conv\":\"c1\"";
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // appContext and regId are static fields of the receivers; clearing them makes the "no
        // context cached yet" cases hold whatever order the tests run in.
        ZenletiaMiPushReceiver.appContext = null;
        ZenletiaVivoPushReceiver.appContext = null;
        ZenletiaVivoPushReceiver.regId = null;
        Badges.calls.clear();
    }

    @Test
    public void oppoDataMessageBecomesChatNotificationWithBadgeAndAvatar() throws Exception {
        // Backgrounded first, since a chat arriving in the foreground is expected to produce no
        // notification.
        background();
        String avatar = "https://example.invalid/a.png";
        // Writes a 4x4 PNG at the cache name built from "vpk_avatar_" plus the URL's hashCode. The
        // large-icon assertion below rests on this file, because the .invalid URL cannot resolve.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "vpk_avatar_" + avatar.hashCode() + ".img"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // content without nc:1, so the data extra is used
        ComponentName cn = DataMessageCallbackService.deliver(app, DataMessageCallbackService.ACTION,
                new DataMessage("{\"nc\":0}", CHAT + ",\"badge\":3,\"avatar\":\"" + avatar + "\"}"));
        // deliver returns the component it started, which must be the Oppo service; its started
        // intent is then run by building the service from getNextStartedService.
        assertEquals(ZenletiaOppoPushService.class.getName(), cn.getClassName());
        Robolectric.buildService(ZenletiaOppoPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();

        // The expected id is the conversation's hashCode with the sign bit cleared and bit 0x10000
        // set: "c1" hashes to 99*31+49 = 3118, and 3118 | 65536 = 68654.
        Notification n = shadowOf(nm).getNotification(("c1".hashCode() & 0x7FFFFFFF) | 0x10000);
        assertEquals("zenletia_default", n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // Badge 3 from the payload shows as the notification number and is also stored as
        // badge_count in the vendor_push_kit preferences.
        assertEquals(3, n.number);
        assertNotNull(n.getLargeIcon());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("zenletia_default").getImportance());
        assertEquals(3, app.getSharedPreferences("vendor_push_kit", 0).getInt("badge_count", 0));

        // a chat of another conversation leaves the first notification opening its own payload
        DataMessageCallbackService.deliver(app, DataMessageCallbackService.ACTION, new DataMessage(CHAT.replace("c1", "c2") + "}", null));
        Robolectric.buildService(ZenletiaOppoPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        // n is still the c1 notification object; after the c2 chat, its content intent's saved
        // nc_payload is expected to still name c1.
        String opened = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("nc_payload");
        assertEquals("c1", new org.json.JSONObject(opened).getString("conv"));
    }

    @Test
    public void miRegistrationCachesContextSoCallMessagesReachCallPushReceiver() throws Exception {
        // Registering is expected to cache app in the Mi receiver's static appContext, which later
        // call messages need.
        MiPushClient.registerPush(app, "mi-id", "mi-key");
        settle();
        assertEquals(app, ZenletiaMiPushReceiver.appContext);
        // The log line under tag NcNorriRen must show only the first 12 characters of the regId,
        // followed by "...".
        assertTrue(ShadowLog.getLogsForTag("NcNorriRen").stream()
                .anyMatch(log -> log.msg.equals("小米推送注册成功 regId=" + MiPushClient.getRegId(app).substring(0, 12) + "...")));

        // A call-type message with ext session_id and expire_ms; its fields are expected as extras
        // of a broadcast addressed to CallPushReceiver.
        PushMessageReceiver.deliver(app, "call", new CallMessage("{\"nc\":1,\"type\":\"call\",\"title\":\"Ann\","
                + "\"avatar\":\"u\",\"ext\":{\"session_id\":\"s1\",\"expire_ms\":90000}}"));
        settle();
        Intent call = lastBroadcast();
        assertEquals("cc.zenletia.callpush.INCOMING", call.getAction());
        assertEquals("cc.zenletia.system_call_kit.CallPushReceiver", call.getComponent().getClassName());
        assertEquals("s1", call.getStringExtra("nc_session"));
        assertEquals("Ann", call.getStringExtra("nc_caller"));
        assertEquals("u", call.getStringExtra("nc_avatar"));
        // expire_ms 90000 from the JSON comes through as a long extra, not an int.
        assertEquals(90000L, call.getLongExtra("nc_expire", 0));
    }

    @Test
    public void callWithoutCallReceiverBecomesCallNotification() throws Exception {
        // With the CallPushReceiver component gone, the call is expected to end in a notification
        // instead of a broadcast.
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, "cc.zenletia.system_call_kit.CallPushReceiver"));
        PushMessageReceiver.deliver(app, "arrived", new MiPushMessage("{\"nc\":1,\"type\":\"call\",\"title\":\"Ann\"}"));
        settle();
        // The test expects that notification under id 50193 with the call category.
        assertEquals(Notification.CATEGORY_CALL, shadowOf(nm).getNotification(50193).category);
    }

    @Test
    public void messagesNotForTheAppAreIgnored() throws Exception {
        // Each of these three deliveries is expected to show nothing. The first is a call before
        // any context is cached, the second a message lacking nc 1, and the third a data message
        // whose content "x" is not JSON and whose extra is null.
        PushMessageReceiver.deliver(app, "call", new CallMessage(CHAT + "}"));  // no context cached yet
        PushMessageReceiver.deliver(app, "arrived", new MiPushMessage("{\"type\":\"chat\"}"));
        DataMessageCallbackService.deliver(app, DataMessageCallbackService.COMPAT_ACTION, new DataMessage("x", null));
        // The compat action starts the compat service; building it from the next started intent
        // runs its command.
        Robolectric.buildService(ZenletiaOppoCompatPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        assertEquals(0, nm.getActiveNotifications().length);
        // a chat while the app is in the foreground: the app shows it itself
        DataMessageCallbackService.deliver(app, DataMessageCallbackService.COMPAT_ACTION, new DataMessage(CHAT + "}", null));
        Robolectric.buildService(ZenletiaOppoCompatPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        // a chat arriving on Mi in the background: the system has shown it
        background();
        PushMessageReceiver.deliver(app, "arrived", new MiPushMessage(CHAT + "}"));
        settle();
        assertEquals(0, nm.getActiveNotifications().length);
        // No badge count is stored for the chat that the system has already shown.
        assertEquals(0, app.getSharedPreferences("vendor_push_kit", 0).getInt("badge_count", 0));
    }

    @Test
    public void miNotificationClickOpensTheAppWithThePayload() throws Exception {
        PushMessageReceiver.deliver(app, "clicked", new MiPushMessage(CHAT + "}"));
        // A click with nc 2 is expected to start nothing; the null check below confirms that only
        // the first click started an activity.
        PushMessageReceiver.deliver(app, "clicked", new MiPushMessage("{\"nc\":2}"));
        settle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("io.dcloud.zenletia.MainActivity", open.getComponent().getClassName());
        // Only the three launch flags are masked in, so any other flags set on the intent don't
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                open.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertEquals("c1", new org.json.JSONObject(open.getStringExtra("nc_payload")).getString("conv"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void vivoRegIdIsCachedAndAnEmptyOneKeepsIt() throws Exception {
        // A regid delivery is expected to cache both the id and the context in the vivo receiver's
        // static fields.
        OpenClientPushMessageReceiver.deliver(app, "regid", "r1");
        settle();
        String regId = ZenletiaVivoPushReceiver.regId;
        assertEquals("r1", regId);
        assertEquals(app, ZenletiaVivoPushReceiver.appContext);
        // An empty regId must leave the cached "r1" in place.
        OpenClientPushMessageReceiver.deliver(app, "regid", "");
        settle();
        assertEquals(regId, ZenletiaVivoPushReceiver.regId);
        // with the context cached, a vivo call message is handed on
        OpenClientPushMessageReceiver.deliver(app, "call", new com.vivo.push.sdk.CallMessage("{\"nc\":1,\"type\":\"call.end\"}"));
        settle();
        assertEquals("cc.zenletia.callpush.END", lastBroadcast().getAction());
    }

    @Test
    public void badgeGoesToTheOppoProviderOrHonorThenHuaweiLauncher() {
        // Three provider instances, one per authority, all record into the static Badges.calls.
        Robolectric.buildContentProvider(Badges.class).create("com.android.badge");
        Robolectric.buildContentProvider(Badges.class).create("com.hihonor.android.launcher.settings");
        Robolectric.buildContentProvider(Badges.class).create("com.huawei.android.launcher.settings");
        ShadowBuild.setManufacturer("OPPO");
        // For OPPO only the com.android.badge provider is called, with setAppBadgeCount, count 7
        // and no class.
        BadgeUpdater.updateBadgeCount(app, 7);
        assertEquals(List.of("com.android.badge setAppBadgeCount 7"), Badges.calls);

        Badges.calls.clear();
        ShadowBuild.setManufacturer("HONOR");
        // For HONOR both launcher providers are called with change_badge, count 2 and the main
        // activity's class name.
        BadgeUpdater.updateBadgeCount(app, 2);
        // the Honor launcher answers null, so the Huawei one is tried next
        assertEquals(List.of("com.hihonor.android.launcher.settings change_badge 2 io.dcloud.zenletia.MainActivity",
                "com.huawei.android.launcher.settings change_badge 2 io.dcloud.zenletia.MainActivity"), Badges.calls);
    }

    @Test
    public void cleanerClearsFallbackNotificationsAndReappliesTheBadge() {
        Robolectric.buildContentProvider(Badges.class).create("com.android.badge");
        ShadowBuild.setManufacturer("OPPO");
        // The stored count 4 is what the cleaner is expected to apply to the badge again.
        app.getSharedPreferences("vendor_push_kit", 0).edit().putInt("badge_count", 4).commit();
        // Three notifications posted on an arbitrary channel; the test expects 20035 and 20100 to
        // be removed and 30000 to be kept.
        for (int id : new int[] {20035, 20100, 30000}) {
            nm.notify(id, new Notification.Builder(app, "any").setSmallIcon(1).build());
        }
        new FallbackNotificationCleaner(app, 5).invoke();
        List<Integer> left = new ArrayList<>();
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            left.add(s.getId());
        }
        assertEquals(List.of(30000), left);
        // The cleaner is expected to leave a zenletia_mute channel at minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel("zenletia_mute").getImportance());
        assertEquals(List.of("com.android.badge setAppBadgeCount 4"), Badges.calls);
    }

    private void background() {
        // A process entry for this package and pid with IMPORTANCE_CACHED, installed as the only
        // running process, so importance checks see the app as not in the foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast; this throws if none was sent.
        return sent.get(sent.size() - 1);
    }

    /** Runs the main looper and waits for the worker threads the pushes start, until nothing new runs. */
    private static void settle() throws InterruptedException {
        // Holds every thread already joined, so each is waited on once and the loop can end.
        Set<Thread> seen = new HashSet<>();
        boolean more = true;
        // Each pass idles the main looper, which may start new threads, then joins every unseen
        // thread whose name starts with "Thread-", the default name of unnamed Java threads. The
        // loop repeats while any new thread was found.
        while (more) {
            shadowOf(Looper.getMainLooper()).idle();
            more = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Thread-") && seen.add(t)) {
                    // Waits at most 5 seconds per thread, so a stuck worker slows the test instead
                    // of hanging it.
                    t.join(5000);
                    more = true;
                }
            }
        }
        // A final idle runs whatever the last joined threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launcher badge provider that records each call; only the OPPO one answers. */
    public static class Badges extends ContentProvider {
        /**
         * Static so that all three provider instances and the test see one list; setUp clears it.
         */
        static final List<String> calls = new ArrayList<>();

        private String authority;

        @Override
        public void attachInfo(Context context, android.content.pm.ProviderInfo info) {
            super.attachInfo(context, info);
            // The authority labels each recorded call and decides whether this instance answers.
            authority = info.authority;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The count is read from app_badge_count, then from badgenumber, then defaults to 0.
            // The class defaults to empty, and trim drops the trailing space, giving for example
            // "com.android.badge setAppBadgeCount 7".
            calls.add((authority + " " + method + " " + extras.getInt("app_badge_count", extras.getInt("badgenumber"))
                    + " " + extras.getString("class", "")).trim());
            // Only com.android.badge returns a Bundle; the others return null, and for HONOR that
            // null is followed by a call to the Huawei launcher.
            return authority.equals("com.android.badge") ? new Bundle() : null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
