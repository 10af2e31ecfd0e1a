/*
 * Binds five named channels on the messenger for the camera control calls: enableTorch,
 * setZoomRatio, startFocusAndMetering, cancelFocusAndMetering and setExposureCompensationIndex.
 * Each gets its own CameraControlHandler, built with index 0 to 4 in that order, and all share one
 * codec taken from the registrar of cameraApis. When cameraApis is null, every channel gets a null
 * handler instead, and a new ApiBinding(0) supplies the codec.
 */
package app.camerax;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.pigeon.CameraControlHandler;
import app.channel.CallbackHub;

public abstract class CameraControlSetup {
    public static void setUp(BinaryMessenger binaryMessenger, CameraApis cameraApis) {
        MessageCodec messageCodec;
        // Checked first, so a null messenger fails before any channel exists.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        if (cameraApis != null) {
            messageCodec = cameraApis.registrar.getCodec();
        } else {
            messageCodec = new ApiBinding(0);
        }
        CallbackHub callbackHub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch", messageCodec, 25);
        if (cameraApis != null) {
            // Index 0 pairs with enableTorch. The indices are the only thing that differs between
            // the handlers, so keep them in step with the channel names when calls are added or
            // reordered.
            callbackHub.setMethodCallHandler(new CameraControlHandler(cameraApis, 0));
        } else {
            // With no cameraApis the same channel is still created, just given a null handler.
            callbackHub.setMethodCallHandler(null);
        }
        CallbackHub callbackHub2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub2.setMethodCallHandler(new CameraControlHandler(cameraApis, 1));
        } else {
            callbackHub2.setMethodCallHandler(null);
        }
        CallbackHub callbackHub3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub3.setMethodCallHandler(new CameraControlHandler(cameraApis, 2));
        } else {
            callbackHub3.setMethodCallHandler(null);
        }
        CallbackHub callbackHub4 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub4.setMethodCallHandler(new CameraControlHandler(cameraApis, 3));
        } else {
            callbackHub4.setMethodCallHandler(null);
        }
        CallbackHub callbackHub5 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex", messageCodec, 25);
        if (cameraApis != null) {
            callbackHub5.setMethodCallHandler(new CameraControlHandler(cameraApis, 4));
        } else {
            callbackHub5.setMethodCallHandler(null);
        }
    }
}
