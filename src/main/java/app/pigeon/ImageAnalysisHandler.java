package app.pigeon;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import app.plugin.CameraApis;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the ImageAnalysis channels; kind is the channel's index in ImageAnalysisSetup. The reply
 * is [result], or the error triple [code, message, details] when the call throws.
 */
public final class ImageAnalysisHandler implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public ImageAnalysisHandler(CameraApis cameraApis, int kind) {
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
                api.newImageAnalysis((Long) args.get(0), (Long) args.get(1));
                return null;
            case 1:
            case 2:
                api.setAnalyzer((Long) args.get(0), kind == 1 ? (Long) args.get(1) : null);
                return null;
            default:
                api.setTargetRotation((Long) args.get(0), (Long) args.get(1));
                return null;
        }
    }
}
