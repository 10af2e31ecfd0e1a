/*
 * Robolectric tests of SystemCallKitPlugin's method and event channels, each run on call state
 * that OnApp resets before and after the test. CallKitTests.Dart stands in for the Dart side.
 * Methods are sent and their decoded replies returned, while events are collected only after
 * listen. One test dispatches an event before any engine exists. Another attaches an activity
 * whose launch intent names a session, then checks the lock-screen flags as calls come and go.
 */
package app.callkit;

import static app.callkit.CallKitTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J7 (system_call_kit/methods) and J8 (system_call_kit/events). */
@RunWith(RobolectricTestRunner.class)
public class SystemCallKitPluginTest extends CallKitTests.OnApp {
    @Test
    public void methods() {
        CallKitTests.Dart dart = new CallKitTests.Dart(app);
        assertEquals(true, dart.call("isSupported", null));
        assertNull(dart.call("getVoipToken", null));
        // With overlay permission not granted, the reply is false.
        assertEquals(false, dart.call("canDrawOverlay", null));
        assertNull(dart.call("showIncoming", Map.of("sessionId", "s1", "callerName", "Ann")));
        // Without a sessionId the reply is still null, but no call is added: activeCalls lists
        // only s1.
        assertNull(dart.call("showIncoming", Map.of()));
        // Each active call is reported as a map of sessionId and whether it has joined.
        assertEquals(List.of(Map.of("sessionId", "s1", "joined", false)), dart.call("activeCalls", null));
        // showIncoming is silent: nothing rings.
        assertNull(CallNotifier.vibrator);
        // endCall without a sessionId ends nothing, so s1 is still listed.
        assertNull(dart.call("endCall", Map.of()));
        assertEquals(1, ((List<?>) dart.call("activeCalls", null)).size());
        // After joinCall, s1 no longer appears in activeCalls.
        assertNull(dart.call("joinCall", Map.of("sessionId", "s1")));
        assertEquals(List.of(), dart.call("activeCalls", null));
        dart.call("showIncoming", Map.of("sessionId", "s2"));
        dart.call("showIncoming", Map.of("sessionId", "s3"));
        // endAllCalls clears both calls and leaves no notification posted.
        assertNull(dart.call("endAllCalls", null));
        assertEquals(List.of(), dart.call("activeCalls", null));
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
        // An unknown method gets an empty reply, which Dart.call turns into "notImplemented".
        assertEquals("notImplemented", dart.call("nope", null));
    }

    @Test
    public void eventsWaitForEngineAndListener() {
        // Dispatched before any engine exists. Attaching an engine is not enough to deliver it; it
        // arrives only once Dart listens.
        CallEventDispatcher.dispatch("accept", "s1");
        CallKitTests.Dart dart = new CallKitTests.Dart(app);
        idle();
        assertTrue(dart.events.isEmpty());
        dart.listen();
        assertEquals(List.of(Map.of("type", "accept", "sessionId", "s1")), dart.events);
        // Once listening, a later dispatch arrives after one idle, behind the backlogged event.
        CallEventDispatcher.dispatch("end", "s2");
        idle();
        assertEquals(Map.of("type", "end", "sessionId", "s2"), dart.events.get(1));
    }

    @Test
    public void launchIntentGivesOneEventAndLockFlagsFollowCalls() {
        CallKitTests.Dart dart = new CallKitTests.Dart(app);
        dart.listen();
        dart.call("showIncoming", Map.of("sessionId", "s1"));
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("sck_session", "s1")).setup().get();
        // Attach, detach and attach again with the same launch intent still produce a single
        // "opened" event.
        dart.engine.attachToActivity(activity);
        dart.engine.detachFromActivity();
        dart.engine.attachToActivity(activity);
        idle();
        assertEquals(List.of(Map.of("type", "opened", "sessionId", "s1")), dart.events);
        // With a call active, the activity shows when locked and turns the screen on. Ending the
        // call clears showWhenLocked.
        assertTrue(shadowOf(activity).getShowWhenLocked());
        assertTrue(shadowOf(activity).getTurnScreenOn());
        dart.call("endCall", Map.of("sessionId", "s1"));
        assertFalse(shadowOf(activity).getShowWhenLocked());
    }
}
