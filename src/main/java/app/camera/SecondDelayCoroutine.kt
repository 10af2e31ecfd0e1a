package app.camera

import kotlinx.coroutines.CoroutineScope

/** Collects the monitor's state updates with a [StateCollector]; never completes normally. */
class SecondDelayCoroutine(
    val owner: StateMonitor
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val updates = owner.flows.stateUpdates
        val collector = StateCollector(owner, 1)
        // Passes 1, whereas the shared-updates collector passes 0, so the two collectors stay
        // distinct.
        return updates.collect(collector)
    }
}
