package app.camera

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Until cancelled: on each signal of [environment], releases every current waiter of [waiter]. */
class SignalLoop(
    val environment: CameraEnvironment,
    val name: String,
    val waiter: TimedWaiter,
    cont: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        environment.signals.collect {
            for (signal in waiter.waiters) signal.complete(Unit)
        }
    }
}
