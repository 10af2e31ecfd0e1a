/*
 * Drives the incoming-call overlay card by touch: a tap dismisses the overlay and opens the app
 * for the current session, a vertical drag moves the card, and a release far enough upward stops
 * ringing and posts a waiting card. ACTION_DOWN records the finger and card positions, and later
 * move and up events measure against them. All window access goes through OverlayWindow's static
 * fields (windowManager, floatingLayout, currentSid), so this listener only works on the card that
 * OverlayWindow currently holds.
 */
package app.callkit;

import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.callwaiting.CallWaitingTask;

public final class CallCardTouchListener implements View.OnTouchListener {
    public final Context context;
    /**
     * Raw screen Y of the last ACTION_DOWN, so offsets do not depend on where the card has moved
     * since.
     */
    public float downRawY;
    /**
     * Becomes true once the finger travels more than 4 dp from the press, and stays true until the
     * next ACTION_DOWN; it is what tells a tap from a drag on release.
     */
    public boolean moved;
    public final WindowManager.LayoutParams params;
    /**
     * Card's params.y at the press, used both as the drag origin and as the position to snap back
     * to.
     */
    public int startY;

    public CallCardTouchListener(Context context, WindowManager.LayoutParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            int clampedY = 0;
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_OUTSIDE) {
                        return false;
                    }
                    // ACTION_OUTSIDE arrives because the card is added with
                    // FLAG_WATCH_OUTSIDE_TOUCH; it is consumed with no effect.
                    return true;
                } else {
                    float dy = e.getRawY() - this.downRawY;
                    if (Math.abs(dy) > OverlayWindow.dp(this.context, 4)) {
                        this.moved = true;
                    }
                    WindowManager.LayoutParams target = this.params;
                    // Only downward clamping applies: with startY 120, dy -50 gives 70, and dy
                    // -150 gives -30, which becomes 0 so the card cannot go above the top.
                    int newY = this.startY + ((int) dy);
                    if (newY >= 0) {
                        clampedY = newY;
                    }
                    target.y = clampedY;
                    WindowManager windowManager = OverlayWindow.windowManager;
                    // Without a cached window manager, params.y still changes but the card is not
                    // relaid out.
                    if (windowManager == null) {
                        return true;
                    }
                    windowManager.updateViewLayout(OverlayWindow.floatingLayout, this.params);
                    return true;
                }
            }
            float dy2 = e.getRawY() - this.downRawY;
            // A release with no movement past 4 dp counts as a tap; the session id is read before
            // dismissing, and an empty id only dismisses.
            if (!this.moved) {
                String sid = OverlayWindow.currentSid;
                OverlayWindow.dismissOverlay();
                if (sid.length() <= 0) {
                    return true;
                }
                CallNotifier.launchApp(this.context, sid);
                return true;
            } else if (dy2 < (-OverlayWindow.dp(this.context, 36))) {
                // Swiped up far enough: stop ringing and switch to the waiting card.
                CallNotifier.stopRinging();
                // At density 2 the threshold is -72 px, so a release at dy2 = -80 takes this path
                // and dy2 = -60 snaps back.
                String sid2 = OverlayWindow.currentSid;
                OverlayWindow.dismissOverlay();
                // The waiting card needs both a non-empty session id and the overlay permission;
                // otherwise the card just disappears.
                if (sid2.length() <= 0 || !Settings.canDrawOverlays(this.context)) {
                    return true;
                }
                OverlayWindow.mainHandler.post(new CallWaitingTask(this.context.getApplicationContext(), sid2, "等待接听", 1));
                return true;
            } else {
                // Any other drag, including every downward one, returns the card to where the
                // press began.
                this.params.y = this.startY;
                WindowManager windowManager2 = OverlayWindow.windowManager;
                if (windowManager2 == null) {
                    return true;
                }
                windowManager2.updateViewLayout(OverlayWindow.floatingLayout, this.params);
                return true;
            }
        } else {
            this.downRawY = e.getRawY();
            this.startY = this.params.y;
            this.moved = false;
            return true;
        }
    }
}
