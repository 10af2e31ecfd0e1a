package core

/** A camera error code: a camera2 device error, or an exception's code from errors.ExceptionMapper. */
class CameraError(val code: Int) {
    override fun toString() = "CameraError($code)"
}
