// Stands in for the Play Store's billing service (a host): a device with billing and no purchases.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answers "is billing supported" (code 1; code 10 also carries extra parameters): 0 for "inapp" and
 * "subs" at API levels 3 up to its highest level, else 3 (billing unavailable).
 */
public final class InAppBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private final int highestApiLevel;

    public InAppBillingService(int highestApiLevel) {
        this.highestApiLevel = highestApiLevel;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 10) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int api = data.readInt();
        data.readString();
        String type = data.readString();
        boolean known = "inapp".equals(type) || "subs".equals(type);
        reply.writeNoException();
        reply.writeInt(known && api >= 3 && api <= highestApiLevel ? 0 : 3);
        return true;
    }
}
