/*
 * Serves the device orientation manager channels, one kind per instance, against the registrar's
 * current camera API. Starting and stopping listening edit the orientation listener's map, whose
 * entries mark which managers get orientation changes. Every reply is wrapped by
 * PigeonSupport.wrapResult, so exceptions reach Dart as error triples.
 */
package app.plugin;

import androidx.camera.core.CameraXApi;
import app.camera.PigeonSupport;
import channels.MessageHandler;

import java.util.List;

import reply.ResultCallback;

/**
 * Answers the DeviceOrientationManager channels; kind is the channel's index in
 * DeviceOrientationApiSetup. The reply is [result], or the error triple [code, message, details]
 * when the call throws.
 */
public final class DeviceOrientationCallbacks implements MessageHandler {
    private final CameraApis cameraApis;
    private final int kind;

    public DeviceOrientationCallbacks(CameraApis cameraApis, int kind) {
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
                api.newDeviceOrientationManager((Long) args.get(0));
                return null;
            case 1:
                // Starting to listen stores the manager's current UI orientation under its id, so
                // the display listener can send later changes for that manager.
                cameraApis.orientationListener.orientations.put((Long) args.get(0), api.getUiOrientation((Long) args.get(0)));
                return null;
            case 2:
                // Stopping removes the id, so the display listener no longer sends changes for
                // that manager.
                cameraApis.orientationListener.orientations.remove((Long) args.get(0));
                return null;
            case 3:
                // Kind 3 replies with the default display rotation; any kind from 4 up replies
                // with the UI orientation.
                return api.getDefaultDisplayRotation((Long) args.get(0));
            default:
                return api.getUiOrientation((Long) args.get(0));
        }
    }
}
