// Stands in for Play Billing library internals: the builder of a billing log message.
package com.google.android.gms.internal.play_billing;

public class x0_2 {
    // The message being built.
    public final Object b;

    public x0_2(Object message) {
        this.b = message;
    }

    /** Prepares the message for a change; the message here is never shared, so nothing to copy. */
    public final void c() {
    }

    public final Object a() {
        return b;
    }
}
