package core

object CameraId {
    /** The camera's name for log lines. */
    fun describe(id: String) = "Camera $id"
}
