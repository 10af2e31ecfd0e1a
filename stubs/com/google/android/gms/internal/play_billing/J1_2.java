// Stands in for Play Billing library internals: the connection details of a billing log event.
package com.google.android.gms.internal.play_billing;

public final class J1_2 {
    public boolean flag;
    public boolean marked;
    public long elapsedMs;

    public static I1_2 r() {
        return new I1_2(new J1_2());
    }

    public static void p(J1_2 details, long elapsedMs) {
        details.elapsedMs = elapsedMs;
    }
}
