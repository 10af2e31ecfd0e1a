/*
 * Suspend lambda taking a scope that returns once signal completes, rethrowing if it completed
 * exceptionally.
 */
package app.camera

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/** Suspends until [signal] completes. */
class AwaitSignal(val signal: CompletableDeferred<Unit>, cont: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = signal.await()
}
