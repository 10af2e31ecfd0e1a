package app.camera

import android.hardware.camera2.CameraManager
import kotlinx.coroutines.CompletableDeferred

/** Opens camera devices; the callback gets the device's answer. */
fun interface CameraOpener {
    fun openCamera(cameraId: String, callback: CameraCallback)
}

/** One camera session: how cameras are opened, and the signal that it is ready. */
class Session(val cameraOpener: CameraOpener) {
    val readySignal = CompletableDeferred<Unit>()

    /** Opens through the system camera service; its callbacks run on the calling binder thread. */
    constructor(manager: CameraManager) : this(CameraOpener { id, callback -> manager.openCamera(id, Runnable::run, callback) })
}
