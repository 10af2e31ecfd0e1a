package app.camerax;

import android.text.TextUtils;
import android.util.Log;

/**
 * The one failure reporter of the project: it logs to android.util.Log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Logs prefix and message (which may be null) under tag. */
    public static void report(String prefix, String message, String tag) {
        Log.e(tag, prefix + message);
    }

    /** Logs prefix and the throwable's message under tag, with its stack. */
    public static void report(Throwable throwable, String prefix, String tag) {
        Log.e(tag, prefix + throwable.getMessage(), throwable);
    }

    /** Logs a pigeon error (code, message and any details) under this reporter's tag. */
    public static void logMissingInstance(String code, String message, String details) {
        Log.e("ErrorReporter", code + ": " + message + (TextUtils.isEmpty(details) ? "" : " (" + details + ")"));
    }

    /** Logs the failure of the named call, with its stack. */
    public static void report(String where, Throwable throwable) {
        Log.e("ErrorReporter", where, throwable);
    }
}
