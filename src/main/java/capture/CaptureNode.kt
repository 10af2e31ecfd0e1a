package capture

import android.media.Image
import request.CaptureFailure2
import request.CaptureRequest2

/** The capture pipeline's image node: images and failures of [currentRequest] go to its outputs. */
class CaptureNode(private val imageOut: (Image) -> Unit, private val failureOut: (CaptureFailure2) -> Unit) {
    @Volatile
    var currentRequest: CaptureRequest2? = null

    fun handleImage(image: Image) = imageOut(image)

    fun handleFailure(failure: CaptureFailure2) = failureOut(failure)
}
