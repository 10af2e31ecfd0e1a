/*
 * Registers the host side of a focus-and-metering action builder on six named channels over the
 * given messenger. The operations are default construction, setting a mode, adding a point with or
 * without a mode, disabling auto-cancel, and building. Each channel gets a fresh
 * FocusMeteringHandler over the same CameraApis, and the handlers are told apart by index 0
 * through 5. All six channels share one codec, chosen before any channel is made.
 */
package app.camerax;

import app.channel.CallbackHub;
import app.plugin.CameraApis;
import app.pigeon.FocusMeteringHandler;
import app.plugin.ApiBinding;
import kotlin.jvm.internal.Intrinsics;

public abstract class FocusMeteringActionBuilderSetup {
    /**
     * A null cameraApis clears the handler on every channel instead of registering one. The codec
     * then falls back to ApiBinding(0).
     */
    public static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, CameraApis cameraApis) {
        io.flutter.plugin.common.MessageCodec stringCodec;
        // A null messenger throws here, before any codec or channel is made.
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        if (cameraApis != null) {
            // The registrar inside cameraApis is dereferenced without a check, so it must be set
            // before this call.
            stringCodec = cameraApis.registrar.getCodec();
        } else {
            stringCodec = new ApiBinding(0);
        }
        CallbackHub basicMessageChannel = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.pigeon_defaultConstructor", stringCodec, 25);
        if (cameraApis != null) {
            // Index 0 pairs the handler with the default-constructor channel, and each later
            // channel takes the next index.
            basicMessageChannel.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 0));
        } else {
            basicMessageChannel.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.withMode", stringCodec, 25);
        if (cameraApis != null) {
            // withMode uses index 1, addPoint 2, addPointWithMode 3 and disableAutoCancel 4.
            basicMessageChannel2.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 1));
        } else {
            basicMessageChannel2.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPoint", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel3.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 2));
        } else {
            basicMessageChannel3.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel4 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPointWithMode", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel4.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 3));
        } else {
            basicMessageChannel4.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel5 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.disableAutoCancel", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel5.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 4));
        } else {
            basicMessageChannel5.setMethodCallHandler(null);
        }
        // build is registered last and takes index 5, but no channel here depends on when another
        // one was registered.
        CallbackHub basicMessageChannel6 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.build", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel6.setMethodCallHandler(new FocusMeteringHandler(cameraApis, 5));
        } else {
            basicMessageChannel6.setMethodCallHandler(null);
        }
    }
}
