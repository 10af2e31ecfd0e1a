/*
 * Holds one billing client's connection state and capability flags, with connectionState,
 * connectingSince and service changed together under a single lock. setConnectionState stamps the
 * start of connecting, and BillingRequest.getElapsedTime later measures from that stamp.
 * onBillingCheckResult turns a setup outcome into connected or disconnected.
 */
package app.billing;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.m1_2;
import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.gms.internal.play_billing.v_2;

/** Connection state and capabilities of the billing client. */
public final class BillingClientImpl {
    /**
     * Guards connectionState, connectingSince and service in setConnectionState and
     * onBillingCheckResult; onInAppLevelChecked writes inAppSupported without it.
     */
    public final Object lock = new Object();
    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public int connectionState;
    public c_2 service;
    public final Context context;
    public boolean pendingPurchasesEnabled;
    public boolean pendingProrationsEnabled;
    public boolean extraFeaturesEnabled;
    public boolean subscriptionsV5Supported;
    public boolean subscriptionsSupported;
    public int inAppApiLevel;
    public boolean inAppSupported;
    // elapsedRealtime when the client last started connecting, 0 if never
    public long connectingSince;
    public final BillingEventLogger eventLogger = new BillingEventLogger();

    public BillingClientImpl(Context context) {
        this.context = context;
    }

    /**
     * connectingSince is stamped in the same locked step as the state change, so a reader holding
     * lock never sees state 1 with a stale start time. Other states keep the last stamp: going
     * from 1 to 2 keeps the connecting time.
     */
    public void setConnectionState(int state) {
        synchronized (lock) {
            if (state == 1) {
                connectingSince = SystemClock.elapsedRealtime();
            }
            connectionState = state;
        }
    }

    /**
     * The result text comes from ConnectionStateInfo.toString, so BILLING_UNAVAILABLE gives
     * "Response Code: 3, Debug Message: Billing service unavailable on device.".
     */
    public void logFailure(ConnectionStateInfo result, o1_2 reason) {
        v_2.h("BillingClient", "Billing setup failed (" + reason + "): " + result);
    }

    public void logEvent(m1_2 event) {
        v_2.g("BillingLogger", "Setup event type " + event.type + ", " + event.details.elapsedMs + " ms");
    }

    /**
     * Level 3 or above counts as supported: 3 sets inAppSupported true and 2 sets it false;
     * inAppApiLevel is left unchanged.
     */
    public static void onInAppLevelChecked(BillingClientImpl client, int level) {
        client.inAppSupported = level >= 3;
    }

    /** The setup outcome: 0 connects the client, anything else drops the service. */
    public static void onBillingCheckResult(BillingClientImpl client, int code) {
        synchronized (client.lock) {
            if (code == 0) {
                client.connectionState = 2;
            } else {
                // Any nonzero code, including -1, goes to 0 (disconnected) rather than 3 (closed),
                // and clearing service under the same lock keeps state and service in step.
                client.connectionState = 0;
                client.service = null;
            }
        }
    }
}
