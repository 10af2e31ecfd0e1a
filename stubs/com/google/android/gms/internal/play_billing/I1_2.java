// Stands in for Play Billing library internals: the builder of the connection details.
package com.google.android.gms.internal.play_billing;

public final class I1_2 extends x0_2 {
    I1_2(J1_2 details) {
        super(details);
    }

    public void d(boolean flag) {
        ((J1_2) b).flag = flag;
    }

    public void e() {
        ((J1_2) b).marked = true;
    }
}
