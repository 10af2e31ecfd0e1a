/*
 * Static wrappers over android.util.Log for camera warnings and debug lines, under the caller's
 * tag.
 */
package app.camerax;

import android.util.Log;

/**
 * Camera log lines.
 */
public final class CameraLog {
    private CameraLog() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
