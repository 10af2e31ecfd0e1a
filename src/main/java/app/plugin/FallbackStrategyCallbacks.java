package app.plugin;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the FallbackStrategy channels; kind is the channel's index in FallbackStrategyApiSetup.
 * The reply is [result], or the error triple [code, message, details] when the call throws.
 */
public final class FallbackStrategyCallbacks implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public FallbackStrategyCallbacks(CameraApis cameraApis, int kind) {
        this.cameraApis = cameraApis;
        this.kind = kind;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        reply.reply(PigeonSupport.wrapResult(() -> call(cameraApis.registrar.api, (List<?>) message)));
    }

    private Object call(CameraXApi api, List<?> args) throws Exception {
        // The kind is the rule: 0 higherQualityOrLowerThan, 1 higherQualityThan, 2
        // lowerQualityOrHigherThan, 3 lowerQualityThan.
        api.newFallbackStrategy((Long) args.get(0), kind, (Long) args.get(1));
        return null;
    }
}
