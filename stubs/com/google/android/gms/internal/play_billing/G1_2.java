// Stands in for Play Billing library internals: the billing setup result log message.
package com.google.android.gms.internal.play_billing;

public final class G1_2 {
    public p1_2 result;
    public long elapsedMs;

    public static x0_2 p() {
        return new x0_2(new G1_2());
    }

    public static void n(G1_2 message, p1_2 result) {
        message.result = result;
    }

    public static void o(G1_2 message, long elapsedMs) {
        message.elapsedMs = elapsedMs;
    }
}
