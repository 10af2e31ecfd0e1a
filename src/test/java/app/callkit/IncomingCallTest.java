/*
 * Robolectric tests of incoming-call handling, driven by broadcasts whose action names the step
 * (INCOMING, DISMISS, END) and whose "nc_session" extra names the session. Before each test the
 * static call state is reset and an engine with the call plugin is attached and listening, so
 * events reaching Dart collect in dart.events; after each test the state is reset again. The
 * notification for a session is looked up under its hashCode as id. The vibrator shadow shows
 * ringing, and the window-manager shadow lists the overlay cards on screen. The main looper's
 * clock is advanced to reach the call timeout.
 */
package app.callkit;

import static app.callkit.CallKitTests.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** J4 (own notification path), J5 (the ringing notification) and J6 (overlay cards). */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private CallKitTests.Dart dart;

    @Before
    public void attach() {
        CallKitTests.reset();
        dart = new CallKitTests.Dart(app);
        dart.listen();
    }

    @After
    public void reset() {
        CallKitTests.reset();
    }

    /**
     * Builds a broadcast limited to this package and adds extras as key, value pairs, then idles
     * so the receiver runs. For example, push("INCOMING", "s1", "nc_caller", "Ann") sends the
     * INCOMING action with nc_session=s1 and nc_caller=Ann.
     */
    private void push(String action, String sid, String... extras) {
        Intent intent = new Intent("cc.zenletia.callpush." + action).setPackage(app.getPackageName()).putExtra("nc_session", sid);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        idle();
    }

    private Notification posted(String sid) {
        // Uses the session string's hashCode as the notification id; null means nothing is posted
        // for that session.
        return shadowOf(nm).getNotification(sid.hashCode());
    }

    private boolean vibrating() {
        return shadowOf(app.getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void incomingRingsOnItsChannelAndEndsAfter90s() {
        // Both channels must exist before the push for the push's keep-or-delete choice to be
        // observable.
        nm.createNotificationChannel(new NotificationChannel("zenletia_call_audible", "a", NotificationManager.IMPORTANCE_HIGH));
        nm.createNotificationChannel(new NotificationChannel("zenletia_call_push_1", "b", NotificationManager.IMPORTANCE_HIGH));
        push("INCOMING", "s1", "nc_caller", "Ann");
        // a current channel is kept, a legacy one deleted
        assertNotNull(nm.getNotificationChannel("zenletia_call_audible"));
        assertNull(nm.getNotificationChannel("zenletia_call_push_1"));
        Notification n = posted("s1");
        // The notification goes to a third channel id, not to either of the pre-created ones.
        assertEquals("zenletia_default", n.getChannelId());
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.fullScreenIntent);
        assertNotNull(n.deleteIntent);
        assertEquals("静音", n.actions[0].title);
        // The tap intent carries the session under "sck_session", the extra the plugin's launch
        // handling reads in SystemCallKitPluginTest.
        assertEquals("s1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("sck_session"));
        assertTrue(vibrating());
        // The pattern has no initial wait, then 1000 ms of vibration and 1500 ms of pause.
        assertArrayEquals(new long[] {0, 1000, 1500}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());

        // At 89 s the call is still ringing. One more second reaches 90 s, when the notification
        // goes, vibration stops and exactly one "ended" event reaches Dart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertNotNull(posted("s1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, posted("s1"));
        assertFalse(vibrating());
        assertEquals(List.of(Map.of("type", "ended", "sessionId", "s1")), dart.events);
    }

    @Test
    public void expiredEndAndDismissPushes() {
        // An expiry 1 ms in the past makes the push count as expired: nothing is posted and only
        // an "ended" event is sent.
        Intent expired = new Intent("cc.zenletia.callpush.INCOMING").setPackage(app.getPackageName())
                .putExtra("nc_session", "s0").putExtra("nc_expire", System.currentTimeMillis() - 1);
        app.sendBroadcast(expired);
        idle();
        assertEquals(null, posted("s0"));
        assertEquals(List.of(Map.of("type", "ended", "sessionId", "s0")), dart.events);

        push("INCOMING", "s1");
        // DISMISS silences the call but keeps its notification. END with an empty session then
        // changes nothing, while END for s1 removes the notification and empties notificationIds.
        push("DISMISS", "s1");
        assertFalse(vibrating());
        assertNotNull(posted("s1"));
        push("END", "");
        assertNotNull(posted("s1"));
        push("END", "s1");
        assertEquals(null, posted("s1"));
        assertTrue(CallNotifier.notificationIds.isEmpty());
        assertEquals(Map.of("type", "ended", "sessionId", "s1"), dart.events.get(1));
        // The 90 s timeout finds the call gone and sends nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // The two events are the expired s0 and the ended s1.
        assertEquals(2, dart.events.size());
    }

    @Test
    public void avatarFromCacheBecomesLargeIcon() throws Exception {
        // The cache file is named from url.hashCode(), so the 4x4 PNG written here is what the
        // push finds for this avatar url.
        String url = "http://avatar.invalid/ann.png";
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/sck_avatar_" + url.hashCode() + ".img")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        push("INCOMING", "s1", "nc_avatar", url);
        // The notification is not yet posted when push returns, so the loop polls real time for up
        // to 5 s in 10 ms sleeps.
        for (long end = System.currentTimeMillis() + 5000; posted("s1") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertNotNull(posted("s1").getLargeIcon());
        assertNotNull(CallNotifier.avatarCache.get("s1"));
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends a single event with both times at 0, the given action and position, and meta state
        // 0, straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private List<View> windows() {
        // The shadow's view list is the set of windows added to the window manager, which here
        // means the overlay cards.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService("window"))).getViews();
    }

    @Test
    public void cardTapOpensAppAndSwipeUpShowsWaitingCard() {
        // Overlay permission and an app icon are set before the push so the floating card is
        // shown.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable());
        push("INCOMING", "s1", "nc_caller", "Ann");
        View card = OverlayWindow.floatingLayout;
        assertEquals(List.of(card), windows());
        // Down and up at the same point act as a tap: the card is removed and the app is opened
        // with session s1.
        touch(card, MotionEvent.ACTION_DOWN, 100, 500);
        touch(card, MotionEvent.ACTION_UP, 100, 500);
        idle();
        assertTrue(windows().isEmpty());
        assertEquals("s1", shadowOf(app).getNextStartedActivity().getStringExtra("sck_session"));

        push("INCOMING", "s2", "nc_caller", "Bo");
        card = OverlayWindow.floatingLayout;
        // Dragging up 200 px (500 to 300) before release swaps the floating card for the compact
        // waiting card and stops vibration.
        touch(card, MotionEvent.ACTION_DOWN, 100, 500);
        touch(card, MotionEvent.ACTION_MOVE, 100, 300);
        touch(card, MotionEvent.ACTION_UP, 100, 300);
        idle();
        View waiting = OverlayWindow.compactLayout;
        assertEquals(List.of(waiting), windows());
        assertFalse(vibrating());
        assertEquals("等待接听", ((TextView) waiting.findViewById(R.id.callerName)).getText().toString());

        // Dragged left of the middle, it snaps to the left edge.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) waiting.getLayoutParams();
        touch(waiting, MotionEvent.ACTION_DOWN, 100, 100);
        touch(waiting, MotionEvent.ACTION_MOVE, -2000, 100);
        touch(waiting, MotionEvent.ACTION_UP, -2000, 100);
        // The move from x 100 to -2000 ends left of the middle, and params.x lands on 8 dp, not 0.
        assertEquals(OverlayWindow.dp(app, 8), params.x);
        // A tap on the waiting card removes it and opens the app with session s2.
        touch(waiting, MotionEvent.ACTION_DOWN, 0, 0);
        touch(waiting, MotionEvent.ACTION_UP, 0, 0);
        idle();
        assertTrue(windows().isEmpty());
        assertEquals("s2", shadowOf(app).getNextStartedActivity().getStringExtra("sck_session"));
    }
}
