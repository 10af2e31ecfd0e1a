// Stands in for Play Billing library internals: the billing result (response code) of a log message.
package com.google.android.gms.internal.play_billing;

public final class p1_2 {
    public int responseCode;

    public static n1_2 s() {
        return new n1_2(new p1_2());
    }
}
