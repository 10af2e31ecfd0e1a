/*
 * Wraps a capture callback so that its completed and failed events run on a chosen executor
 * instead of the thread that reports them. Other capture events fall to the empty defaults of
 * CaptureCallback and never reach callback.
 */
package app.camera2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import app.callkit.CallbackRunnable
import app.capture.CameraCaptureBridge
import java.util.concurrent.Executor

/**
 * Forwards completed and failed captures to callback, each run on executor.
 */
class CameraCaptureCallback(
    @JvmField val callback: CameraCaptureSession.CaptureCallback,
    val executor: Executor
) : CameraCaptureSession.CaptureCallback(), CameraCaptureBridge {

    /**
     * CallbackRunnable gets this wrapper and the event's arguments. Kind 11 here and 12 in
     * onCaptureFailed are the only kinds this class passes.
     */
    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        executor.execute(CallbackRunnable(this, session, request, result, 11))
    }

    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
        executor.execute(CallbackRunnable(this, session, request, failure, 12))
    }
}
