/*
 * Asks the session's camera opener to open the given camera id; any Exception is logged, mapped to
 * an error code and, when that code is nonzero, reported to the callback as a camera failure.
 * Always returns null.
 */
package app.camera

import android.util.Log
import core.CameraError
import core.CameraId
import errors.ExceptionMapper
import kotlinx.coroutines.CoroutineScope

/** Opens the camera through the session; failures are logged and reported to the callback. */
class OpenCameraCoroutine(
    val owner: Session,
    val cameraId: String,
    val callback: CameraCallback
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        try {
            owner.cameraOpener.openCamera(cameraId, callback)
        } catch (e: Exception) {
            Log.w("CXCP", "Failed to open ${CameraId.describe(cameraId)}", e)
            val errorCode = ExceptionMapper.toErrorCode(e)
            // A zero code means nothing is reported to the callback.
            if (errorCode != 0) {
                callback.reportError(null, CameraFailure(ErrorKind.CAMERA2_EXCEPTION, CameraError(errorCode), e, 2))
            }
            ExceptionMapper.toErrorCode(e)
        }
        return null
    }
}
