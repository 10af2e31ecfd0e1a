/*
 * Suspends until the camera's state flow emits a state the predicate accepts, then maps it to an
 * OpenResult: the camera when opened; otherwise it disconnects and returns the error, or throws
 * for a pending state.
 */
package app.camera

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Waits for the first matching camera state and turns it into an [OpenResult]. */
class CameraStateCoroutine(
    val camera: CameraCallback
) : suspend (CoroutineScope) -> OpenResult {

    override suspend fun invoke(scope: CoroutineScope): OpenResult {
        // first throws NoSuchElementException if the flow completes without a match.
        val state = camera.states.first(CameraStatePredicate(2, null))
        return handleState(state)
    }

    private fun handleState(state: CameraState): OpenResult = when (state) {
        is CameraOpenedState -> OpenResult(camera, null, 2)
        is CameraErrorState -> { camera.disconnect(); OpenResult(null, state.error, 1) }
        is CameraClosedState -> { camera.disconnect(); OpenResult(null, state.closeError, 1) }
        is CameraPendingState -> { camera.disconnect(); throw IllegalStateException("Unexpected CameraState: $state") }
    }
}
