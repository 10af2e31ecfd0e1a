/*
 * Tracks the client's binding to the billing service. Lost or dead services are cleared under
 * client.lock, which sets connectionState to 0 and counts one more attempt, and reconnect binds
 * again while shouldReconnect allows it.
 */
package connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.play_billing.a_2;

import app.billing.BillingClientImpl;

/** The client's binding to the Play Store billing service; rebinds it when lost. */
public final class BillingConnection implements ServiceConnection {
    /**
     * With attempts at 2 a reconnect is still allowed; the third counted loss makes
     * shouldReconnect false.
     */
    static final int MAX_ATTEMPTS = 3;
    public BillingClientImpl client;
    // service losses since the last reconnect
    public int attempts;

    public BillingConnection(BillingClientImpl client) {
        this.client = client;
    }

    /** Drops a service whose binder has died. */
    public void refresh() {
        synchronized (client.lock) {
            // A service whose binder process has died is still non-null, so only the alive check
            // reveals the loss.
            if (client.service != null && !((IInterface) client.service).asBinder().isBinderAlive()) {
                client.service = null;
                client.connectionState = 0;
                attempts++;
            }
        }
    }

    public boolean shouldReconnect() {
        return client.connectionState == 0 && attempts < MAX_ATTEMPTS;
    }

    public void reconnect() {
        // State 1 is set before binding; when bindService returns false the state goes back to 0
        // without counting an attempt.
        client.setConnectionState(1);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!client.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            client.setConnectionState(0);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (client.lock) {
            client.service = new a_2(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (client.lock) {
            client.service = null;
            client.connectionState = 0;
            attempts++;
        }
    }
}
