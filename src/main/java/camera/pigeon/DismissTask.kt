package camera.pigeon

import android.util.Log
import app.callkit.OverlayWindow

/** Kind 1 (the only one): removes the call card and the waiting card, on the main thread. */
class DismissTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val windowManager = OverlayWindow.windowManager
                for (layout in listOf(OverlayWindow.floatingLayout, OverlayWindow.compactLayout)) {
                    if (windowManager == null || layout == null) continue
                    try {
                        windowManager.removeView(layout)
                    } catch (e: Throwable) {
                        // A view that was never added (addView failed) cannot be removed.
                        Log.w("SystemCallKit", "悬浮窗移除失败: ${e.message}")
                    }
                }
                OverlayWindow.floatingLayout = null
                OverlayWindow.compactLayout = null
                // No card left, so a late tap has no call to open.
                OverlayWindow.currentSid = ""
            }
        }
    }
}
