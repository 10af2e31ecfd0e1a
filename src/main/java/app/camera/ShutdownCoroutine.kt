package app.camera

import kotlinx.coroutines.CoroutineScope

/** Collects the monitor's shared updates with a [StateCollector]; never completes normally. */
class ShutdownCoroutine(
    val owner: StateMonitor
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val updates = owner.flows.sharedUpdates
        val collector = StateCollector(owner, 0)
        // Returns only when the flow ends, and cancelling the scope stops collection.
        return updates.collect(collector)
    }
}
