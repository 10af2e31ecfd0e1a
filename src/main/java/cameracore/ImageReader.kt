package cameracore

import android.media.Image

/** A source of camera frames; acquireLatestImage may throw IllegalStateException (e.g. too many images held). */
fun interface ImageReader {
    fun acquireLatestImage(): Image?
}
