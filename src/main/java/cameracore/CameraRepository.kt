package cameracore

import com.google.common.util.concurrent.ListenableFuture
import completer.FutureCompleter

/** The cameras in use; [deinitFuture] (completed through [completer]) waits for their release. */
class CameraRepository {
    val lock = Any()
    val cameras = LinkedHashMap<String, CameraUseCase>()
    var deinitFuture: ListenableFuture<*>? = null
    val releasingCameras = HashSet<CameraUseCase>()
    var completer: FutureCompleter? = null
}
