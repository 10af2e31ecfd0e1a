package cameracore

import androidx.lifecycle.C_2
import app.channel.CallbackHub
import completer.FutureCompleter

/** Kind 0: completes [completer] with the observable hub's current value, or fails it with a held error. */
class ExecutorTask(val hub: CallbackHub, val kind: Int, val completer: FutureCompleter) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val value = (hub.payload as C_2).getValue()
                if (value is Throwable) completer.setException(value) else completer.set(value)
            }
        }
    }
}
