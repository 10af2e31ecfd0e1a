package threading

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatcher camera coroutines run on. */
class CameraThreads(val dispatcher: CoroutineDispatcher)
