/*
 * Binds three named channels on the messenger, for the hardware level, sensor orientation and
 * video stabilization modes queries, each to a CameraCharacteristicsHandler built with index 0, 1
 * or 2. The channels share one codec, taken from the registrar of cameraApis when it is present. A
 * null cameraApis gives each channel a null handler instead of a real one.
 */
package app.camerax;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.pigeon.CameraCharacteristicsHandler;
import app.channel.CallbackHub;

public abstract class CameraCharacteristicsSetup {
    public static void setUp(BinaryMessenger binaryMessenger, CameraApis cameraApis) {
        MessageCodec messageCodec;
        // Runs first, so a null binaryMessenger fails before any channel is built.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        if (cameraApis != null) {
            messageCodec = cameraApis.registrar.getCodec();
        } else {
            // No registrar exists without cameraApis, so a new ApiBinding(0) serves as the codec.
            messageCodec = new ApiBinding(0);
        }
        CallbackHub callbackHub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.infoSupportedHardwareLevel", messageCodec, 25);
        if (cameraApis != null) {
            // The index is the only argument that differs between the three handlers, so it must
            // follow the channel order.
            callbackHub.setMethodCallHandler(new CameraCharacteristicsHandler(cameraApis, 0));
        } else {
            callbackHub.setMethodCallHandler(null);
        }
        CallbackHub callbackHub2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.sensorOrientation", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub2.setMethodCallHandler(new CameraCharacteristicsHandler(cameraApis, 1));
        } else {
            callbackHub2.setMethodCallHandler(null);
        }
        CallbackHub callbackHub3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.controlAvailableVideoStabilizationModes", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub3.setMethodCallHandler(new CameraCharacteristicsHandler(cameraApis, 2));
        } else {
            callbackHub3.setMethodCallHandler(null);
        }
    }
}
