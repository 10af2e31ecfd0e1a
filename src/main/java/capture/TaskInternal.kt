package capture

import cameracore.CameraRepository
import cameracore.CameraUseCase
import completer.FutureCompleter

/** Shutdown steps; [kind] selects what [owner] and [arg] hold. */
class TaskInternal(val owner: Any, val kind: Int, val arg: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // A camera (arg) of the repository finished releasing; the last one completes the deinit.
            26 -> {
                val repository = owner as CameraRepository
                synchronized(repository.lock) {
                    repository.releasingCameras.remove(arg as CameraUseCase)
                    if (repository.releasingCameras.isEmpty()) {
                        repository.completer?.set(null)
                        repository.completer = null
                        repository.deinitFuture = null
                    }
                }
            }
            // The session's cameras are released: its shutdown (completer in arg) is done.
            9 -> (arg as FutureCompleter).set(null)
        }
    }
}
