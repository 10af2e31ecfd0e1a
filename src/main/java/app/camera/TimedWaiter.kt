package app.camera

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** Tracks multiple coroutines that are waiting with timeouts. */
class TimedWaiter(environment: CameraEnvironment, name: String) : AutoCloseable {
    val scope: CoroutineScope = CoroutineScope(environment.threads.dispatcher + kotlinx.coroutines.Job(environment.parentJob))
    /**
     * Copy-on-write, so iterating the list sees a snapshot while waiters are added and removed
     * concurrently.
     */
    val waiters = CopyOnWriteArrayList<CompletableDeferred<Unit>>()

    init {
        scope.launch(block = SignalLoop(environment, name, this, null))
    }

    /** Waits up to [timeoutMillis] for a signal; returns false if the wait timed out. */
    suspend fun runWithTimeout(timeoutMillis: Long): Boolean {
        val signal = CompletableDeferred<Unit>()
        waiters.add(signal)
        // A null result means the timeout elapsed before the signal completed.
        val result = try {
            withTimeoutOrNull(timeoutMillis, AwaitSignal(signal, null))
        } finally {
            waiters.remove(signal)
        }
        return result != null
    }

    override fun close() {
        // Cancelling the scope also stops the signal loop launched in init.
        scope.cancel()
    }
}
