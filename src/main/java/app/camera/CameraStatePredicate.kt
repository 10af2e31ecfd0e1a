package app.camera

import kotlin.coroutines.Continuation

/** Kind 2 (the only one used): passes every state but pending, i.e. once the device has answered. */
class CameraStatePredicate(val kind: Int, cont: Continuation<*>?) : suspend (CameraState) -> Boolean {

    override suspend fun invoke(state: CameraState): Boolean = state !is CameraPendingState
}
