package capture

import android.media.Image
import request.CaptureFailure
import request.CaptureRequest

/** The capture pipeline's image node: images and failures of [currentRequest] go to its outputs. */
class CaptureNode(private val imageOut: (Image) -> Unit, private val failureOut: (CaptureFailure) -> Unit) {
    @Volatile
    var currentRequest: CaptureRequest? = null

    fun handleImage(image: Image) = imageOut(image)

    fun handleFailure(failure: CaptureFailure) = failureOut(failure)
}
