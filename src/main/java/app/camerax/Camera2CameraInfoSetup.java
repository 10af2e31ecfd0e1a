/*
 * Binds three named channels on the messenger, for the from, getCameraId and
 * getCameraCharacteristic calls, each to its own CameraInfoHandler built with index 0, 1 or 2 in
 * that order. All three share one codec, taken from the registrar of cameraApis when it is
 * present. When cameraApis is null, each channel is still created but gets a null handler.
 */
package app.camerax;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.pigeon.CameraInfoHandler;
import app.channel.CallbackHub;

public abstract class Camera2CameraInfoSetup {
    public static void setUp(BinaryMessenger binaryMessenger, CameraApis cameraApis) {
        MessageCodec messageCodec;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        if (cameraApis != null) {
            messageCodec = cameraApis.registrar.getCodec();
        } else {
            // Without cameraApis there is no registrar to ask, so a new ApiBinding(0) is used as
            // the codec.
            messageCodec = new ApiBinding(0);
        }
        CallbackHub callbackHub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.from", messageCodec, 25);
        if (cameraApis != null) {
            // The index is the only argument that differs between the three handlers.
            callbackHub.setMethodCallHandler(new CameraInfoHandler(cameraApis, 0));
        } else {
            callbackHub.setMethodCallHandler(null);
        }
        CallbackHub callbackHub2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraId", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub2.setMethodCallHandler(new CameraInfoHandler(cameraApis, 1));
        } else {
            callbackHub2.setMethodCallHandler(null);
        }
        CallbackHub callbackHub3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.getCameraCharacteristic", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub3.setMethodCallHandler(new CameraInfoHandler(cameraApis, 2));
        } else {
            callbackHub3.setMethodCallHandler(null);
        }
    }
}
