package flash

/** Holds the listener waiting for the screen flash; [complete] runs it once. */
class ScreenFlashWrapper {
    val lock = Any()
    var pendingListener: Runnable? = null

    fun complete() {
        synchronized(lock) {
            val listener = pendingListener
            pendingListener = null
            listener?.run()
        }
    }
}
