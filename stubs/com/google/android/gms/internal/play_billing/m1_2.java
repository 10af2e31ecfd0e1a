// Stands in for Play Billing library internals: the billing log event (type and connection details).
package com.google.android.gms.internal.play_billing;

public final class m1_2 {
    public int type;
    public J1_2 details;

    public static x0_2 t() {
        return new x0_2(new m1_2());
    }

    public static void s(m1_2 event, int type) {
        event.type = type;
    }

    public static void r(m1_2 event, J1_2 details) {
        event.details = details;
    }
}
