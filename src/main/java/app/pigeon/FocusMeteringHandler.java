/*
 * Builds focus and metering actions step by step for Dart. Each instance serves one channel, fixed
 * by kind; the message becomes an argument list for the registrar's current camera API. Calls
 * chain through ids: a builder is created, points are added, and auto-cancel can be disabled
 * before the build call replies with the action.
 */
package app.pigeon;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import app.plugin.CameraApis;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the FocusMeteringActionBuilder channels; kind is the channel's index in
 * FocusMeteringActionBuilderSetup. The reply is [result], or the error triple [code, message,
 * details] when the call throws.
 */
public final class FocusMeteringHandler implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public FocusMeteringHandler(CameraApis cameraApis, int kind) {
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
            case 1:
                // Kinds 0 and 1 share one call. Only kind 1 reads a third argument; kind 0 passes
                // null, so a kind 0 message needs just two entries.
                api.newFocusMeteringBuilder((Long) args.get(0), (Long) args.get(1), kind == 1 ? (Long) args.get(2) : null);
                return null;
            case 2:
            case 3:
                // The same split applies here: kind 3 reads a third argument, and kind 2 passes
                // null in its place.
                api.addMeteringPoint((Long) args.get(0), (Long) args.get(1), kind == 3 ? (Long) args.get(2) : null);
                return null;
            case 4:
                api.disableAutoCancel((Long) args.get(0));
                return null;
            default:
                // Any kind from 5 up builds the action from the builder id and replies with the
                // API's result.
                return api.buildFocusMeteringAction((Long) args.get(0));
        }
    }
}
