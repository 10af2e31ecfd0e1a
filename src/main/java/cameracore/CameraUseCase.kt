package cameracore

import com.google.common.util.concurrent.ListenableFuture

/** A camera in use; [release] completes once it has let go of the device. */
fun interface CameraUseCase {
    fun release(): ListenableFuture<*>
}
