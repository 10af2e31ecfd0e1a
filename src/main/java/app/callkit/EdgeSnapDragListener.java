/*
 * Drives a compact overlay card that can be dragged on both axes and, when a drag ends, snaps to
 * the nearer left or right screen edge with an 8 dp margin. A tap instead dismisses the overlay
 * and opens the app for OverlayWindow's current session id. ACTION_DOWN records the finger and
 * card positions, move events offset from them, and relayout goes through OverlayWindow's cached
 * window manager using the touched view itself.
 */
package app.callkit;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kotlin.ranges.RangesKt;

public final class EdgeSnapDragListener implements View.OnTouchListener {
    public final Context context;
    public float downRawX;
    public float downRawY;
    public boolean moved;
    public final WindowManager.LayoutParams params;
    /**
     * Screen width in pixels supplied by the caller; it bounds x during the drag and sets the
     * midpoint for snapping.
     */
    public final int screenWidth;
    public int startX;
    public int startY;

    public EdgeSnapDragListener(Context context, WindowManager.LayoutParams params, int screenWidth) {
        this.context = context;
        this.params = params;
        this.screenWidth = screenWidth;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downRawX = e.getRawX();
            this.downRawY = e.getRawY();
            this.startX = this.params.x;
            this.startY = this.params.y;
            this.moved = false;
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            }
            float dx = e.getRawX() - this.downRawX;
            float dy = e.getRawY() - this.downRawY;
            // Either axis moving more than 4 dp turns the gesture into a drag.
            if (Math.abs(dx) > OverlayWindow.dp(this.context, 4) || Math.abs(dy) > OverlayWindow.dp(this.context, 4)) {
                this.moved = true;
            }
            // With a 1080 px screen and a 300 px card, x stays in [0, 780], so startX 700 with dx
            // 200 gives 780.
            this.params.x = RangesKt.coerceIn(this.startX + ((int) dx), 0, this.screenWidth - v.getWidth());
            WindowManager.LayoutParams target = this.params;
            int newY = this.startY + ((int) dy);
            // Vertically the card is only kept from going above the top.
            int clampedY = 0;
            if (newY >= 0) {
                clampedY = newY;
            }
            target.y = clampedY;
            WindowManager windowManager = OverlayWindow.windowManager;
            if (windowManager == null) {
                return true;
            }
            windowManager.updateViewLayout(v, this.params);
            return true;
        } else if (!this.moved) {
            Log.i("SystemCallKit", "小卡点击拉起 App sid=".concat(OverlayWindow.currentSid));
            String sid = OverlayWindow.currentSid;
            OverlayWindow.dismissOverlay();
            if (sid.length() <= 0) {
                return true;
            }
            CallNotifier.launchApp(this.context, sid);
            return true;
        } else {
            Log.i("SystemCallKit", "小卡吸附: x=" + this.params.x);
            int margin = OverlayWindow.dp(this.context, 8);
            // Snap to whichever horizontal edge the card's center is closer to.
            this.params.x = (v.getWidth() / 2) + this.params.x >= (this.screenWidth / 2) ? (this.screenWidth - v.getWidth()) - margin : margin;
            WindowManager windowManager2 = OverlayWindow.windowManager;
            if (windowManager2 == null) {
                return true;
            }
            windowManager2.updateViewLayout(v, this.params);
            return true;
        }
    }
}
