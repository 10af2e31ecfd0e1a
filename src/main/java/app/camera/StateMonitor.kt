package app.camera

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The update streams a [StateMonitor] follows. */
class MonitorFlows {
    val sharedUpdates = MutableSharedFlow<Any?>(extraBufferCapacity = 16)
    val stateUpdates = MutableStateFlow<Any?>(null)
}

/** Keeps the latest value of each stream its collectors ([StateCollector]) hand in. */
class StateMonitor {
    val flows = MonitorFlows()

    @Volatile
    var lastSharedUpdate: Any? = null

    @Volatile
    var lastState: Any? = null
}
