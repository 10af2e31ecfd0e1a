/*
 * One instance per camera-control channel, chosen by kind. Each message is cast to an argument
 * list and run against the registrar's current camera API. PigeonSupport.wrapResult packs the
 * return value, or any exception thrown, into the reply sent back to Dart.
 */
package app.pigeon;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import app.plugin.CameraApis;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the CameraControl channels; kind is the channel's index in CameraControlSetup. The reply
 * is [result], or the error triple [code, message, details] when the call throws.
 */
public final class CameraControlHandler implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public CameraControlHandler(CameraApis cameraApis, int kind) {
        this.cameraApis = cameraApis;
        this.kind = kind;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        reply.reply(PigeonSupport.wrapResult(() -> call(cameraApis.registrar.api, (List<?>) message)));
    }

    private Object call(CameraXApi api, List<?> args) throws Exception {
        // Argument 0 is the camera control id. Kinds 0, 1 and 3 reply with null, while kind 2
        // (focus and metering with an action id) and any kind from 4 up (exposure index) reply
        // with what the API returns.
        switch (kind) {
            case 0:
                api.enableTorch((Long) args.get(0), (Boolean) args.get(1));
                return null;
            case 1:
                // The standard codec decodes Dart doubles as Double, which is why the zoom ratio
                // is cast that way.
                api.setZoomRatio((Long) args.get(0), (Double) args.get(1));
                return null;
            case 2:
                return api.startFocusAndMetering((Long) args.get(0), (Long) args.get(1));
            case 3:
                api.cancelFocusAndMetering((Long) args.get(0));
                return null;
            default:
                return api.setExposureCompensationIndex((Long) args.get(0), (Long) args.get(1));
        }
    }
}
