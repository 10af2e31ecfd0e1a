package app.billing;

import android.content.BroadcastReceiver;

/** Receiver of the Play Billing library's broadcasts; subclasses handle what they receive. */
public abstract class BillingBroadcastReceiver extends BroadcastReceiver {
}
