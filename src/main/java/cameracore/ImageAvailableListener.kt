package cameracore

/** Told when [reader] has a new frame. */
interface ImageAvailableListener {
    fun onImageAvailable(reader: ImageReader)
}
