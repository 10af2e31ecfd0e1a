/*
 * Serves the camera selector channels, one kind per instance. The message becomes an argument list
 * for the registrar's current camera API, and PigeonSupport.wrapResult turns its return value or
 * exception into the reply. Kinds 0 to 2 make a selector under the given id, and the remaining
 * kinds filter camera ids with it.
 */
package app.plugin;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the CameraSelector channels; kind is the channel's index in CameraSelectorApiSetup. The
 * reply is [result], or the error triple [code, message, details] when the call throws.
 */
public final class CameraSelectorCallbacks implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public CameraSelectorCallbacks(CameraApis cameraApis, int kind) {
        this.cameraApis = cameraApis;
        this.kind = kind;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        reply.reply(PigeonSupport.wrapResult(() -> call(cameraApis.registrar.api, (List<?>) message)));
    }

    /**
     * The codec hands back an untyped list, so the cast to List<Long> for filter is unchecked.
     */
    @SuppressWarnings("unchecked")
    private Object call(CameraXApi api, List<?> args) throws Exception {
        switch (kind) {
            case 0:
                // Kind 0 takes the lens facing from Dart as its second argument.
                api.newCameraSelector((Long) args.get(0), (Long) args.get(1));
                return null;
            case 1:
                // Kinds 1 and 2 read no lens argument; they pass the camera2 LENS_FACING constant
                // widened to long.
                api.newCameraSelector((Long) args.get(0), (long) CameraCharacteristics.LENS_FACING_BACK);
                return null;
            case 2:
                api.newCameraSelector((Long) args.get(0), (long) CameraCharacteristics.LENS_FACING_FRONT);
                return null;
            default:
                // Any kind from 3 up replies with the API's filter result for the selector id and
                // the list of camera ids.
                return api.filter((Long) args.get(0), (List<Long>) args.get(1));
        }
    }
}
