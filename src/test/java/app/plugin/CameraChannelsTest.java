/*
 * Tests that call the camera plugin's channels from the Dart end of a FlutterEngine's messenger,
 * with Robolectric faking two cameras. The back camera "0" has sensor orientation 90, zoom range 1
 * to 4, exposure range −2 to 2 and one autofocus region, while the front camera "1" sets only its
 * lens facing. call encodes arguments with the plugin's codec and sends them on the channel
 * "dev.flutter.pigeon.camera_android_camerax." plus the method name. It then idles the main looper
 * so the reply runs, and returns the decoded reply, or "no handler" when nothing answered.
 * dartHears works the other way: it installs Dart-side handlers that record what the plugin sends
 * to Dart and answer with a fixed list. A success reply is a one-element list, and an error reply
 * is a three-element list headed by the exception's class name.
 */
package app.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.util.Range;
import android.view.Display;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** The camera channels, called from the Dart end of the engine's messenger as Dart would call them. */
@RunWith(RobolectricTestRunner.class)
public class CameraChannelsTest {
    // Native ids: per camera (back "0", then front "1") its CameraInfo, CameraControl, MeteringPoint, Analyzer.
    private static final long BACK_INFO = 65536, BACK_CONTROL = 65537, BACK_POINT = 65538, BACK_ANALYZER = 65539;
    private static final long FRONT_INFO = 65540, FRONT_CONTROL = 65541, FRONT_POINT = 65542;
    /**
     * Requests are encoded and replies decoded with the same codec the plugin registers, so ids
     * compare equal to the long constants above and the sensor orientation compares equal to the
     * int 90.
     */
    private static final ApiBinding CODEC = new ApiBinding(0);

    private FlutterEngine engine;
    private CameraManager cameraManager;

    @Before
    public void startEngineWithTwoCameras() {
        Context context = RuntimeEnvironment.getApplication();
        cameraManager = context.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics backShadow = shadowOf(back);
        backShadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        backShadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Zoom 2.5 falls inside 1 to 4 and is accepted, while 5.0 falls outside and is rejected.
        backShadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 4f));
        // −2 is the lower bound and is accepted. The front camera has no such range, so any index
        // sent to its control is rejected.
        backShadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        // One AF region lets a metering action focus on the back camera. The front camera sets
        // none, so the same action fails there.
        backShadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cameraManager).addCamera("0", back);
        shadowOf(cameraManager).addCamera("1", front);
        engine = new FlutterEngine(context);
        // Adding the plugin attaches it and registers every channel handler that call reaches.
        engine.getPlugins().add(new CameraApis());
    }

    private Object call(String method, Object... args) {
        // The Dart end is the side a Dart program would use, so messages pass through the plugin's
        // real handlers.
        BinaryMessenger dart = engine.getDartExecutor().getDartEnd();
        List<Object> answers = new ArrayList<>();
        dart.send("dev.flutter.pigeon.camera_android_camerax." + method, CODEC.encodeMessage(Arrays.asList(args)),
                reply -> answers.add(reply == null ? "no handler" : CODEC.decodeMessage(reply)));
        // The reply callback runs on the main looper, so without idling, answers stays empty and
        // get(0) throws.
        shadowOf(getMainLooper()).idle();
        return answers.get(0);
    }

    /** Records each message the app sends to Dart on method; Dart answers each with answer. */
    private List<Object> dartHears(String method, List<?> answer) {
        List<Object> heard = new ArrayList<>();
        engine.getDartExecutor().getDartEnd().setMessageHandler("dev.flutter.pigeon.camera_android_camerax." + method,
                (message, reply) -> {
                    heard.add(CODEC.decodeMessage(message));
                    reply.reply(CODEC.encodeMessage(answer));
                });
        return heard;
    }

    private static boolean logged(String text) {
        // This searches every Robolectric log entry, whatever its tag, for the substring.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private static void assertError(String code, Object reply) {
        // Only the code and the length are checked; the message and details are left free.
        assertEquals(code, ((List<?>) reply).get(0));
        assertEquals(3, ((List<?>) reply).size());
    }

    @Test
    public void enableTorchTurnsTheTorchOn() {
        assertEquals(Collections.singletonList(null), call("CameraControl.enableTorch", BACK_CONTROL, true));
        // Camera "0" is the back camera, so the back control's torch shows up in the fake
        // CameraManager.
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void zoomAndExposureOutsideTheCameraRangeAnswerTheErrorTriple() {
        assertEquals(Collections.singletonList(null), call("CameraControl.setZoomRatio", BACK_CONTROL, 2.5));
        assertError("IllegalArgumentException", call("CameraControl.setZoomRatio", BACK_CONTROL, 5.0));
        // The exposure call answers with the index it set, here −2.
        assertEquals(Collections.singletonList(-2L), call("CameraControl.setExposureCompensationIndex", BACK_CONTROL, -2L));
        assertError("IllegalArgumentException", call("CameraControl.setExposureCompensationIndex", FRONT_CONTROL, 1L));
    }

    @Test
    public void camera2InfoAnswersIdAndBoundCharacteristic() {
        // from answers a new id wrapped in a list, and the calls below use that id.
        long camera2Info = (Long) ((List<?>) call("Camera2CameraInfo.from", BACK_INFO)).get(0);
        assertEquals(Collections.singletonList("0"), call("Camera2CameraInfo.getCameraId", camera2Info));
        // This creates the sensor-orientation key under id 7. The characteristic call with 7 then
        // reads 90 from setup, while id 8 names no key and yields an error.
        assertEquals(Collections.singletonList(null), call("CameraCharacteristics.sensorOrientation", 7L));
        assertEquals(Collections.singletonList(90), call("Camera2CameraInfo.getCameraCharacteristic", camera2Info, 7L));
        assertError("IllegalArgumentException", call("Camera2CameraInfo.getCameraCharacteristic", camera2Info, 8L));
    }

    @Test
    public void filterKeepsTheCamerasOfTheSelectorsLensFacing() {
        // This creates selector 1 as the default front selector, so filtering keeps only
        // FRONT_INFO.
        call("CameraSelector.defaultFrontCamera", 1L);
        assertEquals(Collections.singletonList(Collections.singletonList(FRONT_INFO)),
                call("CameraSelector.filter", 1L, Arrays.asList(BACK_INFO, FRONT_INFO)));
        // Selector 2 is built with a null lens facing, so filtering keeps both cameras in their
        // given order.
        call("CameraSelector.pigeon_defaultConstructor", 2L, null);
        assertEquals(Collections.singletonList(Arrays.asList(BACK_INFO, FRONT_INFO)),
                call("CameraSelector.filter", 2L, Arrays.asList(BACK_INFO, FRONT_INFO)));
    }

    @Test
    public void orientationManagerAnswersTheDisplayRotation() {
        Display display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY);
        ShadowDisplay shadowDisplay = shadowOf(display);
        shadowDisplay.setRotation(Surface.ROTATION_270);
        // Manager 3 is created without a listener. stopListening still answers success, so
        // stopping without starting is allowed.
        call("DeviceOrientationManager.pigeon_defaultConstructor", 3L);
        assertEquals(Collections.singletonList(null), call("DeviceOrientationManager.stopListeningForDeviceOrientationChange", 3L));
        // Surface.ROTATION_270 has the value 3, and that is returned as is.
        assertEquals(Collections.singletonList(3L), call("DeviceOrientationManager.getDefaultDisplayRotation", 3L));
        RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        // With rotation 270 and a landscape configuration, the UI orientation is reported as
        // LANDSCAPE_RIGHT.
        assertEquals(Collections.singletonList("LANDSCAPE_RIGHT"), call("DeviceOrientationManager.getUiOrientation", 3L));
    }

    @Test
    public void setCallbackAndSetRangeHaveChannels() {
        assertEquals(Collections.singletonList(null), call("CameraControl.setCallback", BACK_CONTROL));
        assertEquals(Collections.singletonList(null), call("CameraControl.setRange", BACK_CONTROL, 15L, 30L));
    }

    @Test
    public void listeningManagerSendsEachUiOrientationChange() {
        // Dart answers each change with an error triple, so the plugin's failure log is checked at
        // the end.
        List<Object> heard = dartHears("DeviceOrientationManager.onDeviceOrientationChanged", Arrays.asList("failed", "by Dart", null));
        ShadowDisplay display = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY));
        call("DeviceOrientationManager.pigeon_defaultConstructor", 3L);
        call("DeviceOrientationManager.startListeningForDeviceOrientationChange", 3L);
        display.setRotation(Surface.ROTATION_270);
        // This delivers the rotation change while listening, which sends [3, "PORTRAIT_DOWN"], the
        // manager id followed by the orientation.
        shadowOf(getMainLooper()).idle();
        call("DeviceOrientationManager.stopListeningForDeviceOrientationChange", 3L);
        display.setRotation(Surface.ROTATION_0);
        // The change to rotation 0 after stopping must produce no message, so heard holds exactly
        // one entry.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(Arrays.asList(3L, "PORTRAIT_DOWN")), heard);
        assertTrue(logged("DeviceOrientationManager.onDeviceOrientationChanged"));
    }

    @Test
    public void hostMadeInstancesAreAnnouncedBeforeTheirIdsReachDart() {
        // The announcements are sent when the plugin attaches, but they reach these handlers only
        // when the looper idles below.
        List<Object> infos = dartHears("CameraInfo.pigeon_newInstance", Collections.singletonList(null));
        List<Object> controls = dartHears("CameraControl.pigeon_newInstance", Collections.singletonList(null));
        // An error answer here checks that a failed announcement is logged while from still
        // answers.
        List<Object> camera2Infos = dartHears("Camera2CameraInfo.pigeon_newInstance", Arrays.asList("failed", "by Dart", null));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(Collections.singletonList(BACK_INFO), Collections.singletonList(FRONT_INFO)), infos);
        assertEquals(Arrays.asList(Collections.singletonList(BACK_CONTROL), Collections.singletonList(FRONT_CONTROL)), controls);
        // This sends directly instead of using call, because the announcement and the reply both
        // land in camera2Infos.
        engine.getDartExecutor().getDartEnd().send("dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.from",
                CODEC.encodeMessage(Collections.singletonList(BACK_INFO)), reply -> camera2Infos.add(CODEC.decodeMessage(reply)));
        shadowOf(getMainLooper()).idle();
        // First the announcement [id], then the answer [id] to from.
        assertEquals(2, camera2Infos.size());
        // The id announced to Dart equals the id that from returns.
        assertEquals(camera2Infos.get(0), camera2Infos.get(1));
        assertTrue(logged("Failed to create new Dart proxy instance of Camera2CameraInfo: failed: by Dart"));
    }

    @Test
    public void builtMeteringActionFocusesOnlyWhereTheCameraCanMeter() {
        // This creates builder 4 with the back camera's metering point and mode 1, and the reply
        // is [null].
        assertEquals(Collections.singletonList(null), call("FocusMeteringActionBuilder.withMode", 4L, BACK_POINT, 1L));
        call("FocusMeteringActionBuilder.disableAutoCancel", 4L);
        // build answers the new action's id, which both controls receive below.
        long action = (Long) ((List<?>) call("FocusMeteringActionBuilder.build", 4L)).get(0);
        assertNotNull(((List<?>) call("CameraControl.startFocusAndMetering", BACK_CONTROL, action)).get(0));
        // The front camera has no AF region, so the same action is rejected there.
        assertError("IllegalArgumentException", call("CameraControl.startFocusAndMetering", FRONT_CONTROL, action));
        // Id 99 names no instance, so adding it fails.
        assertError("IllegalArgumentException", call("FocusMeteringActionBuilder.addPoint", 4L, 99L));
    }

    @Test
    public void analysisTakesOnlyAnAnalyzer() {
        call("ImageAnalysis.pigeon_defaultConstructor", 5L, null);
        // BACK_ANALYZER is an Analyzer instance, so it is accepted.
        assertEquals(Collections.singletonList(null), call("ImageAnalysis.setAnalyzer", 5L, BACK_ANALYZER));
        // FRONT_POINT is a MeteringPoint, not an Analyzer, so it is rejected with an error.
        assertError("IllegalArgumentException", call("ImageAnalysis.setAnalyzer", 5L, FRONT_POINT));
        assertEquals(Collections.singletonList(null), call("ImageAnalysis.clearAnalyzer", 5L));
        // This makes fallback strategy 6 from the value 2 and answers [null].
        assertEquals(Collections.singletonList(null), call("FallbackStrategy.lowerQualityThan", 6L, 2L));
    }

    @Test
    public void detachClearsEveryChannel() {
        // Removing the plugin detaches it. Each channel then has no handler, so every call answers
        // "no handler", including setRange.
        engine.getPlugins().remove(CameraApis.class);
        assertEquals("no handler", call("CameraControl.enableTorch", BACK_CONTROL, true));
        assertEquals("no handler", call("ImageAnalysis.clearAnalyzer", 5L));
        assertEquals("no handler", call("CameraControl.setRange", BACK_CONTROL, 15L, 30L));
    }
}
