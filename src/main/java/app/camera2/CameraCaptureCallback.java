package app.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import app.callkit.CallbackRunnable;
import app.capture.CameraCaptureBridge;

import java.util.concurrent.Executor;

/**
 * Forwards completed and failed captures to callback, each run on executor.
 */
public final class CameraCaptureCallback extends CameraCaptureSession.CaptureCallback implements CameraCaptureBridge {
    public final CameraCaptureSession.CaptureCallback callback;
    public final Executor executor;

    public CameraCaptureCallback(CameraCaptureSession.CaptureCallback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        executor.execute(new CallbackRunnable(this, session, request, result, 11));
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        executor.execute(new CallbackRunnable(this, session, request, failure, 12));
    }
}
