package request

import camera.ImageCaptureError

/** Capture request [requestId] failed with [error]. */
class CaptureFailure(val requestId: Int, val error: ImageCaptureError)
