// Stands in for Play Billing library internals: the billing service interface.
package com.google.android.gms.internal.play_billing;

import android.os.IInterface;

public interface c_2 extends IInterface {
}
