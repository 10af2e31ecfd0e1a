package app.camerax

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/*
 * Suspends until the producer's channel is closed, then runs onCleanup
 * (also when the wait fails or is cancelled).
 */
suspend fun awaitCloseSuspend(scope: ProducerScope<*>, onCleanup: () -> Unit) {
    // Verify we're in the producer context
    if (coroutineContext[Job] !== scope) {
        // Only the producer coroutine's own Job may wait here.
        throw IllegalStateException("awaitClose() can only be invoked from the producer context")
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            scope.invokeOnClose { cont.resume(Unit) }
        }
    } catch (e: Throwable) {
        // Cleanup also runs on cancellation or failure, and the error is rethrown so cancellation
        // still propagates.
        onCleanup()
        throw e
    }
    // Normal path: cleanup after channel close
    onCleanup()
}
