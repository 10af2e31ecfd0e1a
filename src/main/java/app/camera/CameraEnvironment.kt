package app.camera

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import threading.CameraThreads

/** Where camera work runs: its threads, the job it hangs under, and the signals waiters wait for. */
class CameraEnvironment(val threads: CameraThreads, val parentJob: Job) {
    val signals = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
