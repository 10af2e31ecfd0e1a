package app.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import core.CameraError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The device callback of one camera open: every device event becomes the latest of [states]. */
class CameraCallback : CameraDevice.StateCallback() {
    private val current = MutableStateFlow<CameraState>(CameraPendingState)
    val states: StateFlow<CameraState> = current

    @Volatile
    private var device: CameraDevice? = null

    override fun onOpened(camera: CameraDevice) {
        device = camera
        current.value = CameraOpenedState
    }

    override fun onDisconnected(camera: CameraDevice) {
        device = camera
        current.value = CameraClosedState(CameraError(CameraAccessException.CAMERA_DISCONNECTED))
    }

    override fun onError(camera: CameraDevice, error: Int) {
        device = camera
        current.value = CameraErrorState(CameraError(error))
    }

    override fun onClosed(camera: CameraDevice) {
        current.value = CameraClosedState(null)
    }

    /** Closes the device if one was handed over. */
    fun disconnect() {
        device?.close()
        device = null
    }

    /** A failure seen before the device could answer (e.g. openCamera threw). */
    fun reportError(token: Any?, failure: CameraFailure) {
        current.value = CameraErrorState(failure.error)
    }
}
