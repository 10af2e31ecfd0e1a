/*
 * Registers or clears the handlers of four CameraSelector message channels on a messenger. A
 * non-null api supplies the codec from its registrar and a CameraSelectorCallbacks per channel. A
 * null api gets a fresh ApiBinding(0) as codec, and every handler is set to null.
 */
package app.camerax;

import app.channel.CallbackHub;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.plugin.CameraSelectorCallbacks;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public abstract class CameraSelectorApiSetup {

    public static void setUp(BinaryMessenger binaryMessenger, CameraApis api) {
        // Only binaryMessenger is checked; a null api is allowed and selects the clearing path.
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        MessageCodec codec = api != null ? api.registrar.getCodec() : new ApiBinding(0);

        // hub is reassigned in each block; no CallbackHub is kept once its handler is set.
        CallbackHub hub;
        {
            // The same api goes to every handler, so the index, 0 to 3 in block order, is what
            // tells them apart; each channel name must keep its own index.
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new CameraSelectorCallbacks(api, 0));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new CameraSelectorCallbacks(api, 1));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new CameraSelectorCallbacks(api, 2));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new CameraSelectorCallbacks(api, 3));
            } else {
                hub.setMethodCallHandler(null);
            }
        }
    }
}
