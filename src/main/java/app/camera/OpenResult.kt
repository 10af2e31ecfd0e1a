package app.camera

import core.CameraError

/** The outcome of opening a camera: the callback when opened, else the error. */
class OpenResult(val camera: CameraCallback?, val error: CameraError?, mask: Int)
