/*
 * Static one-line forwards to framework calls. In the code here, the activity methods are reached
 * only from SystemCallKitPlugin behind an API 27 check.
 */
package app.callkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import dalvik.system.DelegateLastClassLoader;

/**
 * 对较新 API 级别框架方法的静态薄封装。
 */
public abstract class ScreenWakeHelper {

    public static Bitmap getScaledFrame(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        // OPTION_CLOSEST picks the frame nearest timeUs even when it is not a sync frame, scaled
        // to fit width by height.
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
    }

    public static DelegateLastClassLoader createDelegateLastClassLoader(ClassLoader parent, String dexPath) {
        // The constructor takes dexPath first and the parent second; the parent is consulted only
        // after the loader's own path.
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static void noOp() {}

    public static void showOverLockScreen(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void hideOverLockScreen(Activity activity) {
        activity.setShowWhenLocked(false);
    }

    public static void turnScreenOff(Activity activity) {
        activity.setTurnScreenOn(false);
    }
}
