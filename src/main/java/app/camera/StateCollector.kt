package app.camera

import kotlinx.coroutines.flow.FlowCollector

/** Hands each collected value to [monitor]: kind 0 the shared updates, 1 the state updates. */
class StateCollector(val monitor: StateMonitor, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> monitor.lastSharedUpdate = value
            else -> monitor.lastState = value
        }
    }
}
