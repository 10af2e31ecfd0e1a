package com.dalromex.service.util;

import android.util.Log;

/**
 * Log lines of the CallKit bridge.
 */
public final class CallKitLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
