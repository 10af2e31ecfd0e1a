/*
 * Static state and helpers shared by the call overlay cards: the cached window manager, the card
 * layouts, the current session id and a main-thread handler. Dismissal is posted to that handler,
 * populateView inflates the compact card content into a container, and dp converts
 * density-independent units to pixels for every listener.
 */
package app.callkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import camera.pigeon.DismissTask;

public abstract class OverlayWindow {
    public static FrameLayout compactLayout;
    /**
     * Starts empty, and the tap handlers treat an empty id as no session to open.
     */
    public static String currentSid = "";
    public static FrameLayout floatingLayout;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static WindowManager windowManager;

    public static void dismissOverlay() {
        // Dismissal is posted, so it runs after the current touch handler returns; callers read
        // currentSid before calling this.
        mainHandler.post(new DismissTask(1));
    }

    public static void populateView(FrameLayout container, Context context, String callerName, Bitmap avatar) {
        try {
            // Inflated against the container for its layout params but not attached, then added
            // once all fields are filled.
            View view = LayoutInflater.from(context).inflate(R.layout.call_overlay_compact, container, false);
            if (avatar != null) {
                ((ImageView) view.findViewById(R.id.avatarImage)).setImageBitmap(avatar);
            }
            CharSequence caller = callerName;
            ((TextView) view.findViewById(R.id.callerName)).setText(caller.length() == 0 ? "语音通话" : caller);
            ((ImageView) view.findViewById(R.id.appIcon)).setImageDrawable(context.getPackageManager().getApplicationIcon(context.getPackageName()));
            container.addView(view);
        } catch (Throwable thrown) {
            // Any failure, including a checked package lookup error from getApplicationIcon,
            // reaches the caller unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. NameNotFoundException) unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static int dp(Context context, int value) {
        // Rounds to nearest: 4 dp at density 2.625 is 10.5 + 0.5 = 11 px.
        return (int) ((((float) value) * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
