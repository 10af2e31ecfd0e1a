package camera

/** A failed image capture; [code] 2 means the image could not be acquired. */
class ImageCaptureError(val code: Int, message: String, cause: Throwable?) : Exception(message, cause)
