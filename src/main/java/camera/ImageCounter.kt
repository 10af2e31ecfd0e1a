package camera

import android.media.Image
import cameracore.ImageReader

/** Counts the frames a reader announces and hands each latest image to [consumer]. */
class ImageCounter(private val consumer: (Image) -> Unit) {
    val lock = Any()
    var count = 0

    fun processImage(reader: ImageReader) {
        reader.acquireLatestImage()?.let(consumer)
    }
}
