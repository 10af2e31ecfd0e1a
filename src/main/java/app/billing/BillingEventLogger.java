package app.billing;

import android.util.Log;

import com.google.android.gms.internal.play_billing.G1_2;

/** Writes billing log messages to the Android log. */
public final class BillingEventLogger {
    public void logResult(G1_2 result) {
        Log.i("BillingLogger", "Setup result: code " + result.result.responseCode + ", " + result.elapsedMs + " ms");
    }
}
