package app.plugin;

import androidx.camera.core.CameraXApi;
import app.camera.MessageContext;
import app.camerax.Camera2CameraInfoSetup;
import app.camerax.CameraCharacteristicsSetup;
import app.camerax.CameraControlSetup;
import app.camerax.CameraSelectorApiSetup;
import app.camerax.DeviceOrientationApiSetup;
import app.camerax.FallbackStrategyApiSetup;
import app.camerax.FocusMeteringActionBuilderSetup;
import app.camerax.ImageAnalysisSetup;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * The camera plugin: on attach it opens the camera channels over the engine's messenger, on detach
 * it clears them. registrar holds the messenger, the codec and the camera API the channels use.
 */
public class CameraApis implements FlutterPlugin {
    public MessageContext registrar;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        registrar = new MessageContext(binding.getBinaryMessenger(), null);
        registrar.api = new CameraXApi(binding.getApplicationContext());
        setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        setUp(binding.getBinaryMessenger(), null);
        registrar = null;
    }

    /** A null cameraApis clears every channel. */
    private static void setUp(BinaryMessenger messenger, CameraApis cameraApis) {
        Camera2CameraInfoSetup.setUp(messenger, cameraApis);
        CameraCharacteristicsSetup.setUp(messenger, cameraApis);
        CameraControlSetup.setUp(messenger, cameraApis);
        CameraSelectorApiSetup.setUp(messenger, cameraApis);
        DeviceOrientationApiSetup.setUp(messenger, cameraApis);
        FallbackStrategyApiSetup.setUp(messenger, cameraApis);
        FocusMeteringActionBuilderSetup.setUp(messenger, cameraApis);
        ImageAnalysisSetup.setUp(messenger, cameraApis);
    }
}
