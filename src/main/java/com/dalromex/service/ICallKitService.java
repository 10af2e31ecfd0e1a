/*
 * Defines the service's AIDL contract and the two ways the app reaches it. asInterface returns the
 * service object itself when the binder lives in this process, and otherwise a Proxy that marshals
 * each call into a parcel and sends it as a binder transaction. Each Proxy method builds its
 * request through start, appends its arguments, and hands it to transact. transact sends the
 * request, rethrows any exception the service wrote into the reply, and recycles both parcels.
 */
package com.dalromex.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The OS CallKit service, as its AIDL interface: the app reports its calls and receives requests
 * through the adapter it hands over.
 */
public interface ICallKitService extends IInterface {
    void setCallKitAdapter(ICallKitAdapter adapter, String callingPackage) throws RemoteException;

    void sendCallKitEvent(int event, Bundle extras) throws RemoteException;

    void reportCallAudioRoute(String callId, int currentRoute, int supportRoute) throws RemoteException;

    void reportCallError(String callId, int errCode, String message) throws RemoteException;

    void reportMute(String callId, boolean isMute) throws RemoteException;

    void reportCallState(String callId, int state) throws RemoteException;

    void reportIncomingCall(VoipCall call) throws RemoteException;

    void reportOutgoingCall(VoipCall call) throws RemoteException;

    void reportCallType(String callId, int callType) throws RemoteException;

    /** The service side. A binder from the same process is used directly. */
    abstract class Stub extends Binder implements ICallKitService {
        public static final String DESCRIPTOR = "com.dalromex.service.ICallKitService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallKitService asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy, so callers must check.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the object that attachInterface registered in the Stub
            // constructor only inside its own process; across processes it returns null and a
            // Proxy wraps the binder.
            return local instanceof ICallKitService ? (ICallKitService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** A service in another process: each method is one transaction, numbered in declaration order. */
    final class Proxy implements ICallKitService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel start() {
            Parcel data = Parcel.obtain();
            // The token written first is what the receiving Stub's enforceInterface checks before
            // it reads any arguments.
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            return data;
        }

        private void transact(int index, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Flag 0 makes the call synchronous: transact blocks until the service has
                // replied.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                // readException rethrows an exception the service recorded in the reply, so a
                // remote failure surfaces here as a throw.
                reply.readException();
            } finally {
                // Both parcels come from Parcel.obtain's pool and go back in finally, also when
                // the transaction throws.
                reply.recycle();
                data.recycle();
            }
        }

        private static void writeTyped(Parcel data, android.os.Parcelable value) {
            // A presence int precedes the value: 0 for null with nothing after it, or 1 followed
            // by the value's own fields.
            if (value == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            }
        }

        @Override
        public void setCallKitAdapter(ICallKitAdapter adapter, String callingPackage) throws RemoteException {
            Parcel data = start();
            // The adapter travels as a binder reference, which lets the service call back into the
            // app's Stub.
            data.writeStrongBinder(adapter == null ? null : adapter.asBinder());
            data.writeString(callingPackage);
            transact(0, data);
        }

        @Override
        public void sendCallKitEvent(int event, Bundle extras) throws RemoteException {
            Parcel data = start();
            data.writeInt(event);
            writeTyped(data, extras);
            transact(1, data);
        }

        @Override
        public void reportCallAudioRoute(String callId, int currentRoute, int supportRoute) throws RemoteException {
            Parcel data = start();
            data.writeString(callId);
            data.writeInt(currentRoute);
            data.writeInt(supportRoute);
            transact(2, data);
        }

        @Override
        public void reportCallError(String callId, int errCode, String message) throws RemoteException {
            Parcel data = start();
            data.writeString(callId);
            data.writeInt(errCode);
            data.writeString(message);
            transact(3, data);
        }

        @Override
        public void reportMute(String callId, boolean isMute) throws RemoteException {
            Parcel data = start();
            data.writeString(callId);
            // The flag is written as an int, 1 or 0, which the reading side compares against zero.
            data.writeInt(isMute ? 1 : 0);
            transact(4, data);
        }

        @Override
        public void reportCallState(String callId, int state) throws RemoteException {
            Parcel data = start();
            data.writeString(callId);
            data.writeInt(state);
            transact(5, data);
        }

        @Override
        public void reportIncomingCall(VoipCall call) throws RemoteException {
            Parcel data = start();
            writeTyped(data, call);
            transact(6, data);
        }

        @Override
        public void reportOutgoingCall(VoipCall call) throws RemoteException {
            Parcel data = start();
            writeTyped(data, call);
            transact(7, data);
        }

        @Override
        public void reportCallType(String callId, int callType) throws RemoteException {
            Parcel data = start();
            data.writeString(callId);
            data.writeInt(callType);
            // The indexes follow declaration order, so this ninth method is transaction
            // FIRST_CALL_TRANSACTION + 8.
            transact(8, data);
        }
    }
}
