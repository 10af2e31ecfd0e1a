/*
 * Runs one of several tasks, picked by an integer type, on a target object whose runtime type must
 * match that branch. Type 0 sets up a billing client. It reads the client's state and service
 * under the client's lock, then probes the service for the highest API level it supports for
 * subscriptions and for in-app products. It stores the results on the client, logs the outcome and
 * ends setup through the request's finishSetup. Type 1 refreshes a connection and reconnects if
 * needed, type 2 runs a Runnable, and every other value converts BillingTarget data through
 * ValueConverter.INSTANCE.
 */
package app.billing;

import app.camerax.BillingTarget;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.G1_2;
import com.google.android.gms.internal.play_billing.I1_2;
import com.google.android.gms.internal.play_billing.J1_2;
import com.google.android.gms.internal.play_billing.a_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.m1_2;
import com.google.android.gms.internal.play_billing.n1_2;
import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.gms.internal.play_billing.p1_2;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.x0_2;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class BillingCallable implements Callable {
    /**
     * Cast in call to the class that the type branch expects, so a mismatched target fails with
     * ClassCastException when call runs.
     */
    public final Object target;
    /**
     * 0 selects client setup, 1 connection refresh, 2 a Runnable, and 3 or any other value a
     * BillingTarget conversion.
     */
    public final int type;

    public BillingCallable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        switch (this.type) {
            case 0: {
                BillingRequest request = (BillingRequest) this.target;
                BillingClientImpl billingClientImpl = request.client;
                Object obj = billingClientImpl.lock;
                boolean wasConnecting;
                // State 3 ends setup at once, with no result sent. wasConnecting records whether the state was
                // 1 when checked, and later picks which setup event is recorded.
                synchronized (obj) {
                    if (billingClientImpl.connectionState == 3) {
                        return null;
                    }
                    wasConnecting = billingClientImpl.connectionState == 1;
                }
                Bundle bundle = null;
                if (!TextUtils.isEmpty(null)) {
                    bundle = new Bundle();
                    bundle.putString("accountName", null);
                    v_2.b(bundle, billingClientImpl.pendingPurchasesEnabled, billingClientImpl.pendingProrationsEnabled, billingClientImpl.extraFeaturesEnabled);
                }
                // Stays REASON_UNSPECIFIED unless a probe finds no supported level, and is the
                // reason logged when setup ends with BILLING_UNAVAILABLE.
                o1_2 billingResponseCode = o1_2.REASON_UNSPECIFIED;
                c_2 billingService;
                // The service is copied under the lock so that the null check and every later
                // probe use the same reference, even if the field changes meanwhile.
                synchronized (billingClientImpl.lock) {
                    billingService = billingClientImpl.service;
                }
                // With no service there is nothing to probe, so the state goes back to 0 and setup
                // ends as SERVICE_DISCONNECTED.
                if (billingService == null) {
                    BillingClientImpl billingClientImpl2 = request.client;
                    billingClientImpl2.setConnectionState(0);
                    o1_2 billingResponseCode2 = o1_2.SERVICE_RESET_TO_NULL;
                    ConnectionStateInfo connectionStateInfo = ConnectionState.SERVICE_DISCONNECTED;
                    billingClientImpl2.logFailure(connectionStateInfo, billingResponseCode2);
                    request.finishSetup(connectionStateInfo);
                } else {
                    BillingClientImpl billingClientImpl2 = request.client;
                    String packageName = billingClientImpl2.context.getPackageName();
                    // Holds the reply of the latest probe, so the value left after the in-app loop
                    // decides below whether setup succeeds.
                    int responseCode = 3;
                    int subsLevel = 25;
                    try {
                        // Probe the highest API level that supports subscriptions, from 25 down to 3.
                        while (true) {
                            // Setting 0 here, rather than leaving 2, makes both subscription flags
                            // below come out false.
                            if (subsLevel < 3) {
                                subsLevel = 0;
                                break;
                            }
                            if (bundle == null) {
                                // The probe is written by hand: level, package name and product
                                // kind go into the parcel, it is sent as transaction 1, and the
                                // first int of the reply is the response code. The reply parcel is
                                // recycled once read.
                                binder.ParcelBillingServiceProxy proxy = (a_2) billingService;
                                Parcel parcel1 = proxy.obtainParcel();
                                parcel1.writeInt(subsLevel);
                                parcel1.writeString(packageName);
                                parcel1.writeString("subs");
                                Parcel parcel2 = proxy.transact(1, parcel1);
                                responseCode = parcel2.readInt();
                                parcel2.recycle();
                            } else {
                                responseCode = ((a_2) billingService).j(subsLevel, packageName, "subs", bundle);
                            }
                            // The first level to answer 0 is the highest supported one. For
                            // example, if 25 to 18 fail and 17 answers 0, subsLevel stays 17.
                            if (responseCode == 0) {
                                v_2.g("BillingClient", "highestLevelSupportedForSubs: " + subsLevel);
                                break;
                            }
                            subsLevel--;
                        }
                        // Example: level 4 sets subscriptionsSupported but not
                        // subscriptionsV5Supported, and level 0 clears both.
                        billingClientImpl2.subscriptionsV5Supported = subsLevel >= 5;
                        billingClientImpl2.subscriptionsSupported = subsLevel >= 3;
                        if (subsLevel < 3) {
                            billingResponseCode = o1_2.SUBSCRIPTIONS_NOT_SUPPORTED;
                            v_2.g("BillingClient", "In-app billing API does not support subscription on this device.");
                        }
                        // Probe the highest API level that supports in-app products.
                        for (int inAppLevel = 25; inAppLevel >= 3; inAppLevel--) {
                            if (bundle == null) {
                                binder.ParcelBillingServiceProxy proxy = (a_2) billingService;
                                Parcel parcel = proxy.obtainParcel();
                                parcel.writeInt(inAppLevel);
                                parcel.writeString(packageName);
                                parcel.writeString("inapp");
                                Parcel parcel2 = proxy.transact(1, parcel);
                                responseCode = parcel2.readInt();
                                parcel2.recycle();
                            } else {
                                responseCode = ((a_2) billingService).j(inAppLevel, packageName, "inapp", bundle);
                            }
                            if (responseCode == 0) {
                                billingClientImpl2.inAppApiLevel = inAppLevel;
                                v_2.g("BillingClient", "mHighestLevelSupportedForInApp: " + inAppLevel);
                                break;
                            }
                        }
                        BillingClientImpl.onInAppLevelChecked(billingClientImpl2, billingClientImpl2.inAppApiLevel);
                        if (billingClientImpl2.inAppApiLevel < 3) {
                            // Overwrites SUBSCRIPTIONS_NOT_SUPPORTED when both probes fail, so the
                            // in-app reason is the one that gets logged.
                            billingResponseCode = o1_2.ONE_TIME_PRODUCT_NOT_SUPPORTED;
                            v_2.h("BillingClient", "In-app billing API version 3 is not supported on this device.");
                        }
                        BillingClientImpl.onBillingCheckResult(billingClientImpl2, responseCode);
                    } catch (Exception e) {
                        // Any exception thrown while probing ends setup here. DeadObjectException
                        // is tested first because it is a subclass of RemoteException. It maps to
                        // SERVICE_DISCONNECTED, and every other exception maps to
                        // SERVICE_UNAVAILABLE.
                        v_2.i("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
                        boolean deadObject = e instanceof DeadObjectException;
                        o1_2 responseCode2;
                        if (deadObject) {
                            responseCode2 = o1_2.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION;
                        } else if (e instanceof RemoteException) {
                            responseCode2 = o1_2.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION;
                        } else if (e instanceof SecurityException) {
                            responseCode2 = o1_2.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION;
                        } else {
                            responseCode2 = o1_2.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION;
                        }
                        // Detail text is built only for the catch-all service-call reason; the
                        // specific exception kinds log none.
                        String detail = responseCode2.equals(o1_2.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION) ? BillingErrorUtil.describe(e) : null;
                        // The state is reset to 0 before logging and finishing, as on the
                        // null-service path.
                        request.client.setConnectionState(0);
                        request.logSetupFailure(deadObject ? ConnectionState.SERVICE_DISCONNECTED : ConnectionState.SERVICE_UNAVAILABLE, responseCode2, detail, wasConnecting);
                        request.finishSetup(deadObject ? ConnectionState.SERVICE_DISCONNECTED : ConnectionState.SERVICE_UNAVAILABLE);
                        return null;
                    }
                    // Only the in-app result decides here: if in-app answers 0 but no subscription
                    // level does, setup still succeeds.
                    if (responseCode != 0) {
                        ConnectionStateInfo connectionStateInfo2 = ConnectionState.BILLING_UNAVAILABLE;
                        request.logSetupFailure(connectionStateInfo2, billingResponseCode, null, wasConnecting);
                        request.finishSetup(connectionStateInfo2);
                    } else {
                        try {
                            // The elapsed time can be null, and in that case neither event records
                            // a duration.
                            Long long1 = request.getElapsedTime(wasConnecting);
                            // wasConnecting chooses which record is logged: an event built with
                            // the value 6 and its details, or a result whose details carry 0.
                            if (wasConnecting) {
                                x0_2 eventBuilder = m1_2.t();
                                eventBuilder.c();
                                m1_2.s((m1_2) eventBuilder.b, 6);
                                I1_2 detailsBuilder = J1_2.r();
                                detailsBuilder.d(false);
                                detailsBuilder.e();
                                if (long1 != null) {
                                    long longValue = long1;
                                    detailsBuilder.c();
                                    J1_2.p((J1_2) detailsBuilder.b, longValue);
                                }
                                BillingClientImpl billingClientImpl3 = request.client;
                                eventBuilder.c();
                                m1_2.r((m1_2) eventBuilder.b, (J1_2) detailsBuilder.a());
                                billingClientImpl3.logEvent((m1_2) eventBuilder.a());
                            } else {
                                x0_2 resultBuilder = G1_2.p();
                                n1_2 detailsBuilder = p1_2.s();
                                detailsBuilder.e(0);
                                resultBuilder.c();
                                G1_2.n((G1_2) resultBuilder.b, (p1_2) detailsBuilder.a());
                                if (long1 != null) {
                                    long longValue = long1;
                                    resultBuilder.c();
                                    G1_2.o((G1_2) resultBuilder.b, longValue);
                                }
                                request.client.eventLogger.logResult((G1_2) resultBuilder.a());
                            }
                        } catch (Throwable e) {
                            v_2.i("BillingClient", "Unable to log.", e);
                        }
                        request.finishSetup(ConnectionState.OK);
                    }
                }
                return null;
            }
            case 1:
                connect.BillingConnection connection = (connect.BillingConnection) this.target;
                // The connection's own monitor keeps refresh, the reconnect decision, the
                // reconnect and the reset of attempts together for any other code that locks the
                // same object.
                synchronized (connection) {
                    // A connection with no client is left untouched.
                    if (((connect.BillingConnection) this.target).client != null) {
                        ((connect.BillingConnection) this.target).refresh();
                        connect.BillingConnection connection3 = (connect.BillingConnection) this.target;
                        if (connection3.shouldReconnect()) {
                            ((connect.BillingConnection) this.target).reconnect();
                            ((connect.BillingConnection) this.target).attempts = 0;
                        }
                    }
                }
                return null;
            case 2:
                ((Runnable) this.target).run();
                return null;
            case 3:
                BillingTarget billingConnectorTarget1 = (BillingTarget) this.target;
                // Calling getClass throws NullPointerException for a null target before data is
                // read.
                billingConnectorTarget1.getClass();
                return convert.ValueConverter.INSTANCE.convert(billingConnectorTarget1.data);
            default:
                // Any type above 3 lands here and behaves exactly like type 3.
                BillingTarget lambda = (BillingTarget) this.target;
                lambda.getClass();
                return convert.ValueConverter.INSTANCE.convert(lambda.data);
        }
    }
}
