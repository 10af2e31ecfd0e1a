package camera

/** The screen flash's state; -1 in [currentValue] means none. */
class ScreenFlashState(val listener: Listener) {
    val lock = Any()
    val callbacks = ArrayList<Runnable>()
    var currentValue = -1

    fun interface Listener {
        fun disable()
    }
}
