package app.camera

import core.CameraError

enum class ErrorKind { CAMERA2_EXCEPTION }

/** A camera failure: where it came from, its error code and the exception behind it. */
class CameraFailure(val kind: ErrorKind, val error: CameraError, val cause: Throwable, mask: Int)
