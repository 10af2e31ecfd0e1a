// Stands in for Play Billing library internals: the billing log helper and the client-flag extras.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class v_2 {
    public static void g(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg, Throwable th) {
        Log.w(tag, msg, th);
    }

    public static void b(Bundle extras, boolean pendingPurchases, boolean pendingProrations, boolean extraFeatures) {
        extras.putBoolean("enablePendingPurchases", pendingPurchases);
        extras.putBoolean("enablePendingProrations", pendingProrations);
        extras.putBoolean("enableExtraFeatures", extraFeatures);
    }
}
