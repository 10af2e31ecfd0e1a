/*
 * Tests use a DartExecutor whose Dart end both calls the plugin's vendor_push_kit/methods channel
 * through call and records in toDart what the plugin sends back to Dart. settle runs the main
 * looper, waits for threads the plugin started, then runs the looper again, so asynchronous
 * replies land before assertions. Static registration ids, the OPPO pending list and the plugin
 * instance are reset around each test, since they would otherwise carry over.
 */
package app.norriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.callkit.CallKitTests.Recorder;

import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback;
import cc.zenletia.vendor_push_kit.ZenletiaVivoPushReceiver;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.vivo.push.PushClient;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.zenletia.ZenleTiaApplication;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The vendor push plugin driven from the Dart end of the messenger, the app start and the HMS/Honor services. */
@RunWith(RobolectricTestRunner.class)
public class NorriRenKitPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private final DartExecutor executor = new DartExecutor();
    private final List<Object> toDart = new ArrayList<>();
    private final NorriRenKitPlugin plugin = new NorriRenKitPlugin();

    @Before
    public void setUp() {
        // These ids and the pending list are static, so values from an earlier test must be
        // cleared.
        ZenletiaOppoPushCallback.regId = null;
        ZenletiaOppoPushCallback.pendingList.clear();
        ZenletiaVivoPushReceiver.regId = null;
        // Everything the plugin invokes on Dart is recorded through its arguments.
        new MethodChannel(executor.getDartEnd(), "vendor_push_kit/methods").setMethodCallHandler((c, r) -> toDart.add(c.arguments));
        plugin.onAttachedToEngine(new FlutterPluginBinding(app, executor));
    }

    @After
    public void tearDown() {
        NorriRenKitPlugin.setInstance(null);
    }

    @Test
    public void attachServesTheChannelAndDetachStopsIt() throws Exception {
        // Six seconds of main-looper time let delayed setup finish, including creating the
        // zenletia_mute channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(nm.getNotificationChannel("zenletia_mute") != null && NorriRenKitPlugin.getInstance() == plugin);
        assertEquals(false, call("isPrivacyAgreed", null));
        call("agreePrivacy", null);
        // Agreeing stores agreed = true in the zenletia_privacy preferences.
        assertEquals(true, app.getSharedPreferences("zenletia_privacy", 0).getBoolean("agreed", false));
        plugin.onDetachedFromEngine(new FlutterPluginBinding(app, executor));
        assertNull(NorriRenKitPlugin.getInstance());
        // After detach nothing serves the channel, so the call falls through to "notImplemented".
        assertEquals("notImplemented", call("isPrivacyAgreed", null));
    }

    @Test
    public void channelsPermissionAndDeviceFacts() throws Exception {
        // An older zenletia_default_v2 channel exists before the calls below.
        nm.createNotificationChannel(new NotificationChannel("zenletia_default_v2", "old", NotificationManager.IMPORTANCE_LOW));
        shadowOf(nm).setNotificationsEnabled(false);
        // With notifications disabled the answer is false, even for an empty channel id.
        assertEquals(false, call("isNotificationEnabled", Map.of("channelId", "")));
        call("triggerNotificationConsent", null);
        // The consent call posts notification 49374 on the zenletia_default channel and deletes
        // the older v2 channel.
        assertEquals("zenletia_default", shadowOf(nm).getNotification(49374).getChannelId());
        assertNull(nm.getNotificationChannel("zenletia_default_v2"));
        call("openNotificationSettings", null);
        // The settings screen is opened for the zenletia_default channel.
        assertEquals("zenletia_default", shadowOf(app).getNextStartedActivity().getStringExtra(Settings.EXTRA_CHANNEL_ID));
        call("clearAllNotifications", null);
        assertEquals(0, nm.getActiveNotifications().length);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // An empty ANDROID_ID is answered with null rather than an empty string.
        assertNull(call("getAndroidId", null));
    }

    @Test
    public void openedFromPushIsSentToDartAndTakenOnce() throws Exception {
        // The activity starts from a push whose payload is JSON with an ext object.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("nc_payload", "{\"title\":\"T\",\"ext\":{\"k\":1}}")).get();
        plugin.onAttachedToActivity(() -> activity);
        settle();
        // Attaching to the activity sends the opened payload to Dart first.
        Map<?, ?> opened = (Map<?, ?>) toDart.get(0);
        // ext is passed on as a JSON string under extraMap.
        assertEquals("{\"k\":1}", opened.get("extraMap"));
        assertEquals(opened, call("takePendingNotification", null));
        // The pending payload is handed out once; the next take gets null.
        assertNull(call("takePendingNotification", null));
        // The extra is removed from the intent so the same push cannot be read again.
        assertTrue(!activity.getIntent().hasExtra("nc_payload"));
    }

    @Test
    public void vendorTokensComeFromTheDevicesPushService() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // Under Xiaomi the OPPO token is null.
        assertNull(call("getOppoPushToken", null));
        Object mi = call("getXiaomiPushToken", null);
        assertEquals(MiPushClient.getRegId(app), mi);
        ShadowBuild.setManufacturer("HUAWEI");
        Object hms = call("getHuaweiPushToken", null);
        VendorAnswer hmsKept = new VendorAnswer();
        // The test fetches its own HMS token on a separate thread and compares the plugin's answer
        // with it.
        new Thread(() -> {
            try {
                hmsKept.onSuccess(HmsInstanceId.getInstance(app).getToken(plugin.readHmsAppId(), "HCM"));
            } catch (ApiException e) {
                hmsKept.onFail(e);
            }
        }).start();
        assertEquals(hmsKept.get(5, TimeUnit.SECONDS), hms);
        ShadowBuild.setManufacturer("HONOR");
        Object honor = call("getHonorPushToken", null);
        VendorAnswer honorKept = new VendorAnswer();
        // The Honor token is fetched through the callback and compared with the plugin's answer.
        HonorPushClient.getInstance().getPushToken(honorKept);
        assertEquals(honorKept.get(5, TimeUnit.SECONDS), honor);
        assertEquals(true, call("isHonorVoipSupported", null));
        ShadowBuild.setManufacturer("vivo");
        Object vivo = call("getVivoPushToken", null);
        assertEquals(keptVivoRegId(), vivo);
        ShadowBuild.setManufacturer("OPPO");
        Object oppo = call("getOppoPushToken", null);
        assertEquals(HeytapPushManager.getRegisterID(), oppo);
        // Reading the OPPO token also stores it in ZenletiaOppoPushCallback.regId.
        assertEquals(oppo, ZenletiaOppoPushCallback.regId);
    }

    /**
     * Reads the vivo registration id through its callback, waiting up to 5 s.
     */
    private Object keptVivoRegId() throws Exception {
        VendorAnswer kept = new VendorAnswer();
        PushClient.getInstance(app).getRegId(kept);
        return kept.get(5, TimeUnit.SECONDS);
    }

    /** An id as the vendor stand-in itself keeps it, answered through its own callback. */
    private static final class VendorAnswer extends CompletableFuture<Object>
            implements HonorPushCallback<Object>, IPushQueryActionListener<Object, Object> {
        @Override public void onSuccess(Object id) { complete(id); }
        /**
         * Failures complete with the error code, so a failed lookup is compared too, not left
         * hanging.
         */
        @Override public void onFailure(int code, String message) { complete(code); }
        @Override public void onFail(Object code) { complete(code); }
    }

    @Test
    public void oppoWaitEndsWithNullAfterEightSeconds() {
        List<Object> got = new ArrayList<>();
        // A PushResultTask with no registration id is posted to the OPPO callback's handler.
        ZenletiaOppoPushCallback.mainHandler.post(new PushResultTask(new Recorder(got), 0));
        // Eight seconds of looper time end the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, got.size());
        // The wait ends with exactly one null result and an empty pending list.
        assertNull(got.get(0));
        assertTrue(ZenletiaOppoPushCallback.pendingList.isEmpty());
    }

    @Test
    public void appStartRegistersVendorPushOnlyWithConsent() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        ZenleTiaApplication start = (ZenleTiaApplication) app;
        // Without consent, onCreate registers no vivo push, so no id is stored.
        start.onCreate();
        settle();
        assertNull(ZenletiaVivoPushReceiver.regId);
        app.getSharedPreferences("zenletia_privacy", 0).edit().putBoolean("agreed", true).commit();
        // With agreed set, a second onCreate registers and stores the vivo id.
        start.onCreate();
        settle();
        assertEquals(keptVivoRegId(), ZenletiaVivoPushReceiver.regId);
    }

    @Test
    public void hmsAndHonorDataMessagesBecomeNotifications() throws Exception {
        // No running processes are reported while these messages arrive.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(List.of());
        // Each delivered message starts a service; the test builds that service from the started
        // intent and runs its startCommand.
        HmsMessageService.deliver(app, "{\"nc\":1,\"title\":\"H\",\"conv\":\"a\"}");
        Robolectric.buildService(cc.zenletia.vendor_push_kit.ZenletiaNorriRenService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        HonorMessageService.deliver(app, new HonorPushDataMsg(1, "m1", "{\"nc\":1,\"conv\":\"b\"}"));
        Robolectric.buildService(cc.zenletia.vendor_push_kit.ZenletiaHonorPushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        // The notification id is the conversation's hash with the sign bit cleared and bit 16 set:
        // "a" hashes to 97, and 97 | 0x10000 is 65633.
        Notification n = shadowOf(nm).getNotification(("a".hashCode() & 0x7FFFFFFF) | 0x10000);
        assertEquals("H", n.extras.getString(Notification.EXTRA_TITLE));
        // The Honor message for conversation "b" gives no notification.
        assertNull(shadowOf(nm).getNotification(("b".hashCode() & 0x7FFFFFFF) | 0x10000));
    }

    /** One call from the Dart end; its reply, or "notImplemented". */
    private Object call(String method, Object args) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        // The call is made from the Dart end, the way Dart would call the plugin.
        new MethodChannel(executor.getDartEnd(), "vendor_push_kit/methods").invokeMethod(method, args, new Recorder(got));
        // Settles up to 300 times until the reply arrives; if none comes, got.get(0) fails.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            settle();
        }
        return got.get(0);
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Threads built with new Thread() and no name are called "Thread-N"; each is joined for up
        // to 5 s so its work finishes.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-")) {
                t.join(5000);
            }
        }
        // Runs the looper again for replies those threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
