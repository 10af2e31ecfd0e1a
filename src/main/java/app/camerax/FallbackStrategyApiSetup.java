/*
 * Registers or clears the handlers of four FallbackStrategy message channels on a messenger. A
 * non-null api provides the registrar's codec and a FallbackStrategyCallbacks per channel. A null
 * api uses a fresh ApiBinding(0) as codec and nulls every handler.
 */
package app.camerax;

import app.channel.CallbackHub;
import app.plugin.ApiBinding;
import app.plugin.CameraApis;
import app.plugin.FallbackStrategyCallbacks;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public abstract class FallbackStrategyApiSetup {

    public static void setUp(BinaryMessenger binaryMessenger, CameraApis api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        // The codec is chosen once and shared by all four channels, together with the same final
        // argument 25.
        MessageCodec codec = api != null ? api.registrar.getCodec() : new ApiBinding(0);

        CallbackHub hub;
        {
            // There is no pigeon_defaultConstructor channel here, so index 0 belongs to
            // higherQualityOrLowerThan; the indexes 0 to 3 follow block order and are the only
            // difference between handlers.
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new FallbackStrategyCallbacks(api, 0));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new FallbackStrategyCallbacks(api, 1));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new FallbackStrategyCallbacks(api, 2));
            } else {
                hub.setMethodCallHandler(null);
            }
        }

        {
            hub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan", codec, 25);
            if (api != null) {
                hub.setMethodCallHandler(new FallbackStrategyCallbacks(api, 3));
            } else {
                hub.setMethodCallHandler(null);
            }
        }
    }
}
