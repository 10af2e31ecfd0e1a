/*
 * For kind 1, builds the compact waiting card and adds it as an overlay window through the shared
 * OverlayWindow state. It records the session, reuses or fetches the window manager, and fills the
 * card with the label and any cached avatar. It then positions the card from its measured width
 * and the status bar height, and attaches the drag listener before adding the view.
 */
package app.callwaiting;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.callkit.CallNotifier;
import app.callkit.EdgeSnapDragListener;
import app.callkit.OverlayWindow;
import app.camerax.ErrorReporter;

/**
 * Kind 1 (the only one): shows the compact waiting card at the right edge below the status bar. It
 * can be dragged and snaps to a side edge; a tap opens the app.
 */
public final class CallWaitingTask implements Runnable {
    public final Context context;
    public final String sessionId;
    public final String label;
    public final int kind;

    public CallWaitingTask(Context context, String sessionId, String label, int kind) {
        this.context = context;
        this.sessionId = sessionId;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // Without overlay permission nothing is shown and no shared state is touched.
                if (!Settings.canDrawOverlays(context)) {
                    return;
                }
                // currentSid is set before the window manager check, so it stays set even when the
                // window service lookup below returns early.
                OverlayWindow.currentSid = sessionId;
                // The window manager is cached in OverlayWindow and fetched only on first use; a
                // service of another type ends the run.
                if (OverlayWindow.windowManager == null) {
                    Object systemService = context.getSystemService("window");
                    if (!(systemService instanceof WindowManager)) {
                        return;
                    }
                    OverlayWindow.windowManager = (WindowManager) systemService;
                }
                FrameLayout layout = new FrameLayout(context);
                OverlayWindow.compactLayout = layout;
                // The bitmap is null when no avatar is cached for this session.
                OverlayWindow.populateView(layout, context, label, (Bitmap) CallNotifier.avatarCache.get(sessionId));
                // WRAP_CONTENT both ways; same window type and flags as the call card. Gravity
                // TOP | START makes x and y offsets from the top-left corner.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 2038, 262440, -3);
                params.gravity = 8388659;
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // The card must be measured first, since getMeasuredWidth is 0 before any measure.
                // With width 1080, a card of 300 and dp(context, 8) returning 24, x comes to 756.
                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                params.x = screenWidth - layout.getMeasuredWidth() - OverlayWindow.dp(context, 8);
                int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // Uses the platform status_bar_height dimension when the lookup finds it (id above
                // 0), else dp(context, 24).
                int statusBar = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : OverlayWindow.dp(context, 24);
                params.y = statusBar + OverlayWindow.dp(context, 6);
                // The listener gets this same params object and the screen width used above.
                layout.setOnTouchListener(new EdgeSnapDragListener(context, params, screenWidth));
                try {
                    OverlayWindow.windowManager.addView(layout, params);
                    Log.i("SystemCallKit", "等待接听小卡已显示 sid=".concat(sessionId));
                } catch (Throwable th) {
                    ErrorReporter.report("等待接听小卡添加失败: ", th.getMessage(), "SystemCallKit");
                    // Clearing compactLayout on failure keeps it from pointing at a view that
                    // never reached the window.
                    OverlayWindow.compactLayout = null;
                }
                return;
            }
            // Any other kind does nothing.
            default:
                return;
        }
    }
}
