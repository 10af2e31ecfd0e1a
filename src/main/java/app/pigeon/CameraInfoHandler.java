package app.pigeon;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import app.plugin.CameraApis;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the Camera2CameraInfo channels; kind is the channel's index in Camera2CameraInfoSetup.
 * The reply is [result], or the error triple [code, message, details] when the call throws.
 */
public final class CameraInfoHandler implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public CameraInfoHandler(CameraApis cameraApis, int kind) {
        this.cameraApis = cameraApis;
        this.kind = kind;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        reply.reply(PigeonSupport.wrapResult(() -> call(cameraApis.registrar.api, (List<?>) message)));
    }

    private Object call(CameraXApi api, List<?> args) throws Exception {
        switch (kind) {
            case 0:
                Long camera2Info = api.camera2InfoFrom((Long) args.get(0));
                cameraApis.newInstance("Camera2CameraInfo", 23, camera2Info);
                return camera2Info;
            case 1:
                return api.getCameraId((Long) args.get(0));
            default:
                return api.getCameraCharacteristic((Long) args.get(0), (Long) args.get(1));
        }
    }
}
