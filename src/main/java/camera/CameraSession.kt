package camera

import cameracore.CameraRepository
import java.util.concurrent.Executor

/** A running camera session: what its shutdown notifies, resets and releases, and its executor. */
class CameraSession(
    val shutdownListener: ShutdownListener,
    val screenFlashStateHolder: Lazy<ScreenFlashState>,
    val repository: CameraRepository,
    val executor: Executor
) {
    fun interface ShutdownListener {
        fun onShutdown()
    }
}
