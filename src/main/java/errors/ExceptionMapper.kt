package errors

import android.hardware.camera2.CameraAccessException

/** Error codes for exceptions thrown when opening a camera; 0 means "not a camera error". */
object ExceptionMapper {
    const val ERROR_SECURITY_EXCEPTION = 10
    const val ERROR_ILLEGAL_ARGUMENT = 11

    fun toErrorCode(e: Throwable): Int = when (e) {
        is CameraAccessException -> e.reason
        is SecurityException -> ERROR_SECURITY_EXCEPTION
        is IllegalArgumentException -> ERROR_ILLEGAL_ARGUMENT
        else -> 0
    }
}
