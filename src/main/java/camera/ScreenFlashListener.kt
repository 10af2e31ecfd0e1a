package camera

/** Told once the screen flash is showing. */
interface ScreenFlashListener {
    fun applyScreenFlash()
}
