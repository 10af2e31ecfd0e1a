/*
 * Registers or clears the handlers of five DeviceOrientationManager message channels on a
 * messenger, covering construction, starting and stopping orientation listening, and two rotation
 * or orientation queries. With a non-null api the codec comes from its registrar and each channel
 * gets a DeviceOrientationCallbacks. With a null api a fresh ApiBinding(0) is the codec and every
 * handler becomes null.
 */
package app.camerax;

import app.channel.CallbackHub;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.plugin.DeviceOrientationCallbacks;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public abstract class DeviceOrientationApiSetup {

    public static void setUp(BinaryMessenger binaryMessenger, CameraApis api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        // The codec is chosen once and shared by all five channels, along with the same final
        // argument 25.
        MessageCodec codec = api != null ? api.registrar.getCodec() : new ApiBinding(0);

        // hub is reassigned in each block; no CallbackHub is kept once its handler is set.
        CallbackHub hub;
        {
            // Handlers differ only by index, 0 to 4 in block order, since all receive the same
            // api, so each channel name must keep its own index.
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new DeviceOrientationCallbacks(api, 0));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new DeviceOrientationCallbacks(api, 1));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new DeviceOrientationCallbacks(api, 2));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new DeviceOrientationCallbacks(api, 3));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new DeviceOrientationCallbacks(api, 4));
            } else {
                hub.setMethodCallHandler(null);
            }
        }
    }
}
