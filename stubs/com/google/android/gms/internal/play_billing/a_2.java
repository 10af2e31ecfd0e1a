// Stands in for Play Billing library internals: the client-side proxy of the Play Store billing service.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.ParcelBillingServiceProxy;

public final class a_2 extends ParcelBillingServiceProxy implements c_2 {
    public a_2(IBinder remote) {
        super(remote, "com.android.vending.billing.IInAppBillingService");
    }

    /** Asks whether the billing type is supported at api, with extra parameters; 0 means yes. */
    public int j(int api, String packageName, String type, Bundle extras) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeInt(api);
        data.writeString(packageName);
        data.writeString(type);
        data.writeBundle(extras);
        Parcel reply = transact(10, data);
        int code = reply.readInt();
        reply.recycle();
        return code;
    }
}
