package app.camera

import core.CameraError

/** What a camera opened through a [CameraCallback] is doing now. */
sealed class CameraState

/** Opening was asked for; the device has not answered yet. */
object CameraPendingState : CameraState()

object CameraOpenedState : CameraState()

class CameraErrorState(val error: CameraError) : CameraState()

/** The device closed; [closeError] says why when it was not a plain close. */
class CameraClosedState(val closeError: CameraError?) : CameraState()
