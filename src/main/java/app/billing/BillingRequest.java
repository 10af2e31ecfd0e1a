/*
 * Ties one setup attempt to its client and delivers the outcome to the listener at most once.
 * finishSetup takes the listener under the request's monitor and calls it outside the lock.
 */
package app.billing;

import android.os.SystemClock;

import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.gms.internal.play_billing.v_2;

import java.util.function.Consumer;

/** One setup attempt of a client; its listener hears the outcome once. */
public final class BillingRequest {
    public final BillingClientImpl client;
    private Consumer<ConnectionStateInfo> listener;

    public BillingRequest(BillingClientImpl client, Consumer<ConnectionStateInfo> listener) {
        this.client = client;
        this.listener = listener;
    }

    public void finishSetup(ConnectionStateInfo result) {
        Consumer<ConnectionStateInfo> l;
        // Reading and clearing the listener in one locked step means a second finishSetup, from
        // any thread, finds null and does nothing.
        synchronized (this) {
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.accept(result);
        }
    }

    public void logSetupFailure(ConnectionStateInfo result, o1_2 reason, String detail, boolean connecting) {
        v_2.h("BillingClient", "Billing setup failed (" + reason + (connecting ? ", connecting" : "") + "): "
                + result + (detail == null ? "" : ", " + detail));
    }

    /** Milliseconds since the client started connecting, or null when it was not connecting. */
    public Long getElapsedTime(boolean connecting) {
        // Read without the client's lock. A stamp of 0 means the client never started connecting,
        // so connecting with since 0 gives null rather than the whole uptime.
        long since = client.connectingSince;
        return connecting && since != 0 ? SystemClock.elapsedRealtime() - since : null;
    }
}
