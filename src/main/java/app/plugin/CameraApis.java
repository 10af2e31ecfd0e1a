package app.plugin;

import android.hardware.display.DisplayManager;

import androidx.camera.core.CameraXApi;
import app.camera.MessageContext;
import app.camera.OrientationListener;
import app.camerax.Camera2CameraInfoSetup;
import app.camerax.CameraCharacteristicsSetup;
import app.camerax.CameraControlSetup;
import app.camerax.CameraSelectorApiSetup;
import app.camerax.DeviceOrientationApiSetup;
import app.camerax.FallbackStrategyApiSetup;
import app.camerax.FocusMeteringActionBuilderSetup;
import app.camerax.ImageAnalysisSetup;
import app.channel.CallbackHub;
import camera.pigeon.CameraCallbackHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import pigeon.CameraInfoHolder;

/**
 * The camera plugin: on attach it opens the camera channels over the engine's messenger, on detach
 * it clears them. registrar holds the messenger, the codec and the camera API the channels use.
 */
public class CameraApis implements FlutterPlugin {
    public MessageContext registrar;
    /** Listens to the displays while attached; sends the orientation changes of listening managers. */
    public OrientationListener orientationListener;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        registrar = new MessageContext(binding.getBinaryMessenger(), null);
        registrar.api = new CameraXApi(binding.getApplicationContext());
        for (Map.Entry<Long, Long> camera : registrar.api.getCameras().entrySet()) {
            newInstance("CameraInfo", 27, camera.getKey());
            newInstance("CameraControl", 26, camera.getValue());
        }
        setUp(binding.getBinaryMessenger(), this);
        orientationListener = new OrientationListener(this);
        binding.getApplicationContext().getSystemService(DisplayManager.class).registerDisplayListener(orientationListener, null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        binding.getApplicationContext().getSystemService(DisplayManager.class).unregisterDisplayListener(orientationListener);
        setUp(binding.getBinaryMessenger(), null);
        registrar = null;
    }

    /**
     * Tells Dart of an instance made here, before its id reaches Dart: [identifier] on the api's
     * pigeon_newInstance channel. CameraCallbackHandler of that kind takes Dart's answer.
     */
    public void newInstance(String api, int kind, Long identifier) {
        new CallbackHub(registrar.binaryMessenger, "dev.flutter.pigeon.camera_android_camerax." + api + ".pigeon_newInstance", registrar.getCodec(), 25)
                .callMethod(Collections.singletonList(identifier), new CameraCallbackHandler(kind, new CameraInfoHolder(result -> Unit.INSTANCE)));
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
        // CameraCallbackHandler answers setCallback as kind 19 and setRange as any other kind.
        MessageCodec codec = cameraApis != null ? cameraApis.registrar.getCodec() : new ApiBinding(0);
        new CallbackHub(messenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setCallback", codec, 25)
                .setMethodCallHandler(cameraApis != null ? new CameraCallbackHandler(19, cameraApis) : null);
        new CallbackHub(messenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setRange", codec, 25)
                .setMethodCallHandler(cameraApis != null ? new CameraCallbackHandler(20, cameraApis) : null);
    }
}
