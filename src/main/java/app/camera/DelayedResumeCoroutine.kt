package app.camera

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits for the session's ready signal, then pauses for two seconds. */
class DelayedResumeCoroutine(
    val session: Session
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        session.readySignal.await()
        // The two-second pause starts only after the ready signal completes.
        delay(2000L)
    }
}
