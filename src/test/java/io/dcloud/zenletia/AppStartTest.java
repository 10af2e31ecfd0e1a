/*
 * Boots the application and MainActivity under Robolectric and drives them from the Dart end of
 * the Flutter engine's executor, through method channels and intents. The call() helper sends one
 * method and idles the main looper, then returns the first reply the Recorder captured. Launch,
 * new-intent and broadcast cases idle the looper after each step so receivers and channel handlers
 * run before the assertions.
 */
package io.dcloud.zenletia;

import static app.callkit.CallKitTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import app.callkit.CallKitTests;
import app.callkit.CallKitTests.Recorder;
import app.norriren.NorriRenKitPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import session.SessionState;

/** The app's start: the crash handler (J1), the crash channel (J3), launch, call-tap and push-tap intents (J8, S11). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends CallKitTests.OnApp {
    /**
     * Runs both before and after each test because the plugin instance, the session id and the
     * default uncaught exception handler are process-wide statics that would otherwise carry over
     * between tests.
     */
    @Before
    @After
    public void reset() {
        NorriRenKitPlugin.setInstance(null);
        SessionState.sessionId = "";
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void startInstallsTheCrashHandler() {
        ((ZenleTiaApplication) app).onCreate();
        // The installed handler is called directly rather than by throwing, so the test thread
        // survives; one crash is expected to leave exactly one file in pending_crashes.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        assertEquals(1, new File(app.getFilesDir(), "pending_crashes").list().length);
    }

    @Test
    public void crashChannelListsDeletesAndTriggers() throws Exception {
        DartExecutor executor = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        File dir = new File(app.getFilesDir(), "pending_crashes");
        dir.mkdirs();
        // Modified times 2000, 1000 and 500: crash_b is older than crash_a, so it is listed first,
        // and the expected list leaves out other.json, which lacks the crash_ prefix.
        record(dir, "crash_a.json", 2000);
        record(dir, "crash_b.json", 1000);
        record(dir, "other.json", 500);
        MethodChannel crash = new MethodChannel(executor.getDartEnd(), "zenletia/native_crash");
        // setSessionId replies with a null success and stores the id in SessionState's static
        // field, checked on the next line.
        assertEquals(null, call(crash, "setSessionId", Map.of("sessionId", "s9")));
        assertEquals("s9", SessionState.sessionId);
        assertEquals(List.of("crash_b.json", "crash_a.json"), call(crash, "getPendingCrashes", null));
        assertEquals(null, call(crash, "deleteCrash", Map.of("fileName", "crash_b.json")));
        assertEquals(List.of("crash_a.json"), call(crash, "getPendingCrashes", null));
        assertEquals("notImplemented", call(crash, "nope", null));

        List<Object> got = new ArrayList<>();
        // testNativeCrash is sent without call() because its handler throws on the main looper,
        // and call() would not get past idle().
        crash.invokeMethod("testNativeCrash", null, new Recorder(got));
        try {
            // The throw from the handler surfaces here as a RuntimeException whose message starts
            // with the method name; fail() catches the case where nothing was thrown.
            idle();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("testNativeCrash"));
        }
        // Even though the handler threw, the recorder ends up holding a single null.
        assertEquals(Arrays.asList((Object) null), got);
    }

    @Test
    public void launchWithACallSessionGivesOneOpenedEvent() {
        // The sck_session extra on the launch intent names the call session reported to Dart as
        // one opened event.
        CallKitTests.Dart dart = new CallKitTests.Dart(Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("sck_session", "s1")).setup().get().getFlutterEngine());
        dart.listen();
        assertEquals(List.of(Map.of("type", "opened", "sessionId", "s1")), dart.events);
    }

    @Test
    public void callTapWhileOpenGivesTheEventAndEndsTheNotification() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CallKitTests.Dart dart = new CallKitTests.Dart(controller.get().getFlutterEngine());
        dart.listen();
        // The INCOMING broadcast is limited to this package and carries session n1 and caller Ann;
        // idling lets the receiver run, after which one notification is expected.
        app.sendBroadcast(new Intent("cc.zenletia.callpush.INCOMING").setPackage(app.getPackageName())
                .putExtra("nc_session", "n1").putExtra("nc_caller", "Ann"));
        idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // A tap while the activity is running arrives as a new intent rather than a launch; it
        // must give the opened event and also remove the incoming-call notification.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("sck_session", "n1"));
        idle();
        assertEquals(List.of(Map.of("type", "opened", "sessionId", "n1")), dart.events);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pushTapWhileOpenIsSentToDart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> opened = new ArrayList<>();
        new MethodChannel(controller.get().getFlutterEngine().getDartExecutor().getDartEnd(), "vendor_push_kit/methods")
                .setMethodCallHandler((c, r) -> opened.add(c.method + " " + c.argument("title")));
        // nc_payload holds the push as JSON; its title reaches Dart as the title argument of
        // onNotificationOpened on vendor_push_kit/methods.
        controller.newIntent(new Intent().putExtra("nc_payload", "{\"nc\":1,\"title\":\"T\"}"));
        idle();
        assertEquals(List.of("onNotificationOpened T"), opened);
        // The payload extra is expected to be removed from the activity's intent once it has been
        // handled.
        assertFalse(controller.get().getIntent().hasExtra("nc_payload"));
    }

    /** A crash record whose text is its own name. */
    private static void record(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        // The time set here, not the file name, decides where the record appears in
        // getPendingCrashes.
        file.setLastModified(modified);
    }

    /** One call from the Dart end: its reply, or "notImplemented". */
    private static Object call(MethodChannel channel, String method, Object args) {
        List<Object> got = new ArrayList<>();
        channel.invokeMethod(method, args, new Recorder(got));
        idle();
        // Only the first reply is returned; if none arrived during idle(), get(0) throws
        // IndexOutOfBoundsException.
        return got.get(0);
    }
}
