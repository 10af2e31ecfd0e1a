/*
 * Registers the host side of image analysis on four named channels over the given messenger. The
 * operations are default construction, setting the analyzer, clearing the analyzer, and setting
 * the target rotation. Each channel gets a fresh ImageAnalysisHandler over the same CameraApis,
 * and the handlers are told apart by index 0 to 3. All four channels share one codec, chosen
 * first.
 */
package app.camerax;

import app.channel.CallbackHub;
import app.plugin.CameraApis;
import app.pigeon.ImageAnalysisHandler;
import app.plugin.ApiBinding;
import kotlin.jvm.internal.Intrinsics;

public abstract class ImageAnalysisSetup {
    /**
     * A null cameraApis clears every handler and falls back to ApiBinding(0) as the codec.
     */
    public static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, CameraApis cameraApis) {
        io.flutter.plugin.common.MessageCodec stringCodec;
        // A null messenger throws here, before any codec or channel is made.
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        if (cameraApis != null) {
            // cameraApis.registrar is dereferenced without a check, so it must be non-null
            // whenever cameraApis is non-null.
            stringCodec = cameraApis.registrar.getCodec();
        } else {
            stringCodec = new ApiBinding(0);
        }
        CallbackHub basicMessageChannel = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.pigeon_defaultConstructor", stringCodec, 25);
        if (cameraApis != null) {
            // Index 0 binds the handler to the default-constructor channel.
            basicMessageChannel.setMethodCallHandler(new ImageAnalysisHandler(cameraApis, 0));
        } else {
            basicMessageChannel.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setAnalyzer", stringCodec, 25);
        if (cameraApis != null) {
            // setAnalyzer and clearAnalyzer take indices 1 and 2; setTargetRotation below takes 3.
            basicMessageChannel2.setMethodCallHandler(new ImageAnalysisHandler(cameraApis, 1));
        } else {
            basicMessageChannel2.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.clearAnalyzer", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel3.setMethodCallHandler(new ImageAnalysisHandler(cameraApis, 2));
        } else {
            basicMessageChannel3.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel4 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setTargetRotation", stringCodec, 25);
        if (cameraApis != null) {
            basicMessageChannel4.setMethodCallHandler(new ImageAnalysisHandler(cameraApis, 3));
        } else {
            basicMessageChannel4.setMethodCallHandler(null);
        }
    }
}
