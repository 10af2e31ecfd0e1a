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

import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback;
import cc.zenletia.vendor_push_kit.ZenletiaVivoPushReceiver;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.HmsMessageService;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.zenletia.ZenleTiaApplication;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        ZenletiaOppoPushCallback.regId = null;
        ZenletiaOppoPushCallback.pendingList.clear();
        ZenletiaVivoPushReceiver.regId = null;
        new MethodChannel(executor.getDartEnd(), "vendor_push_kit/methods").setMethodCallHandler((c, r) -> toDart.add(c.arguments));
        plugin.onAttachedToEngine(new FlutterPluginBinding(app, executor));
    }

    @After
    public void tearDown() {
        NorriRenKitPlugin.setInstance(null);
    }

    @Test
    public void attachServesTheChannelAndDetachStopsIt() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(nm.getNotificationChannel("zenletia_mute") != null && NorriRenKitPlugin.getInstance() == plugin);
        assertEquals(false, call("isPrivacyAgreed", null));
        call("agreePrivacy", null);
        assertEquals(true, app.getSharedPreferences("zenletia_privacy", 0).getBoolean("agreed", false));
        plugin.onDetachedFromEngine(new FlutterPluginBinding(app, executor));
        assertNull(NorriRenKitPlugin.getInstance());
        assertEquals("notImplemented", call("isPrivacyAgreed", null));
    }

    @Test
    public void channelsPermissionAndDeviceFacts() throws Exception {
        nm.createNotificationChannel(new NotificationChannel("zenletia_default_v2", "old", NotificationManager.IMPORTANCE_LOW));
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(false, call("isNotificationEnabled", Map.of("channelId", "")));
        call("triggerNotificationConsent", null);
        assertEquals("zenletia_default", shadowOf(nm).getNotification(49374).getChannelId());
        assertNull(nm.getNotificationChannel("zenletia_default_v2"));
        call("openNotificationSettings", null);
        assertEquals("zenletia_default", shadowOf(app).getNextStartedActivity().getStringExtra(Settings.EXTRA_CHANNEL_ID));
        call("clearAllNotifications", null);
        assertEquals(0, nm.getActiveNotifications().length);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertNull(call("getAndroidId", null));
    }

    @Test
    public void openedFromPushIsSentToDartAndTakenOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("nc_payload", "{\"title\":\"T\",\"ext\":{\"k\":1}}")).get();
        plugin.onAttachedToActivity(() -> activity);
        settle();
        Map<?, ?> opened = (Map<?, ?>) toDart.get(0);
        assertEquals("{\"k\":1}", opened.get("extraMap"));
        assertEquals(opened, call("takePendingNotification", null));
        assertNull(call("takePendingNotification", null));
        assertTrue(!activity.getIntent().hasExtra("nc_payload"));
    }

    @Test
    public void vendorTokensComeFromTheDevicesPushService() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        assertNull(call("getOppoPushToken", null));
        Object mi = call("getXiaomiPushToken", null);
        assertEquals(MiPushClient.getRegId(app), mi);
        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(((String) call("getHuaweiPushToken", null)).startsWith("hms"));
        ShadowBuild.setManufacturer("HONOR");
        assertTrue(((String) call("getHonorPushToken", null)).startsWith("honor"));
        assertEquals(true, call("isHonorVoipSupported", null));
        ShadowBuild.setManufacturer("vivo");
        assertTrue(((String) call("getVivoPushToken", null)).startsWith("vivo"));
        ShadowBuild.setManufacturer("OPPO");
        String oppo = (String) call("getOppoPushToken", null);
        assertTrue(oppo.startsWith("oppo") && oppo.equals(ZenletiaOppoPushCallback.regId));
    }

    @Test
    public void oppoWaitEndsWithNullAfterEightSeconds() {
        List<Object> got = new ArrayList<>();
        ZenletiaOppoPushCallback.mainHandler.post(new PushResultTask(new Recorder(got), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, got.size());
        assertNull(got.get(0));
        assertTrue(ZenletiaOppoPushCallback.pendingList.isEmpty());
    }

    @Test
    public void appStartRegistersVendorPushOnlyWithConsent() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        ZenleTiaApplication start = (ZenleTiaApplication) app;
        start.onCreate();
        settle();
        assertNull(ZenletiaVivoPushReceiver.regId);
        app.getSharedPreferences("zenletia_privacy", 0).edit().putBoolean("agreed", true).commit();
        start.onCreate();
        settle();
        assertTrue(ZenletiaVivoPushReceiver.regId.startsWith("vivo"));
    }

    @Test
    public void hmsAndHonorDataMessagesBecomeNotifications() throws Exception {
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(List.of());
        HmsMessageService.deliver(app, "{\"nc\":1,\"title\":\"H\",\"conv\":\"a\"}");
        Robolectric.buildService(cc.zenletia.vendor_push_kit.ZenletiaNorriRenService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        HonorMessageService.deliver(app, new HonorPushDataMsg(1, "m1", "{\"nc\":1,\"conv\":\"b\"}"));
        Robolectric.buildService(cc.zenletia.vendor_push_kit.ZenletiaHonorPushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();
        Notification n = shadowOf(nm).getNotification(("a".hashCode() & 0x7FFFFFFF) | 0x10000);
        assertEquals("H", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(nm).getNotification(("b".hashCode() & 0x7FFFFFFF) | 0x10000));
    }

    /** One call from the Dart end; its reply, or "notImplemented". */
    private Object call(String method, Object args) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        new MethodChannel(executor.getDartEnd(), "vendor_push_kit/methods").invokeMethod(method, args, new Recorder(got));
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            settle();
        }
        return got.get(0);
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-")) {
                t.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Recorder implements MethodChannel.Result {
        private final List<Object> got;

        Recorder(List<Object> got) {
            this.got = got;
        }

        @Override public void success(Object result) { got.add(result); }
        @Override public void error(String code, String message, Object details) { got.add("error " + code); }
        @Override public void notImplemented() { got.add("notImplemented"); }
    }
}
