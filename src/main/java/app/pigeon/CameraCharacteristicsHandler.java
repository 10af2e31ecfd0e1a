/*
 * Each instance serves one channel chosen by kind. handleMethodCall casts the message to an
 * argument list and hands it to the registrar's current camera API. PigeonSupport.wrapResult turns
 * the return value, or a thrown exception, into the reply, so the API is read from the registrar
 * at each call rather than stored here.
 */
package app.pigeon;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import app.plugin.CameraApis;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the CameraCharacteristics channels; kind is the channel's index in
 * CameraCharacteristicsSetup. The reply is [result], or the error triple [code, message, details]
 * when the call throws.
 */
public final class CameraCharacteristicsHandler implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public CameraCharacteristicsHandler(CameraApis cameraApis, int kind) {
        this.cameraApis = cameraApis;
        this.kind = kind;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        reply.reply(PigeonSupport.wrapResult(() -> call(cameraApis.registrar.api, (List<?>) message)));
    }

    private Object call(CameraXApi api, List<?> args) throws Exception {
        // Argument 0 is always the instance id: kind 0 adds the supported hardware level key, 1
        // the sensor orientation key, and any other kind the video stabilization modes key. Every
        // branch replies with a null result.
        switch (kind) {
            case 0:
                api.add((Long) args.get(0), CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                return null;
            case 1:
                api.add((Long) args.get(0), CameraCharacteristics.SENSOR_ORIENTATION);
                return null;
            default:
                api.add((Long) args.get(0), CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
                return null;
        }
    }
}
