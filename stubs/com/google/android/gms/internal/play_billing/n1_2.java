// Stands in for Play Billing library internals: the builder of a billing result.
package com.google.android.gms.internal.play_billing;

public final class n1_2 extends x0_2 {
    n1_2(p1_2 result) {
        super(result);
    }

    public void e(int responseCode) {
        ((p1_2) b).responseCode = responseCode;
    }
}
