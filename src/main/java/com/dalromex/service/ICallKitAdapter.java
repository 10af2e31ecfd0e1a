/*
 * Turns incoming binder transactions into calls on the adapter's eight methods, reading each
 * call's arguments from the parcel in the order they were written. The Stub answers descriptor
 * queries itself, passes unknown codes to Binder, and writes an empty no-exception reply after
 * each handled call.
 */
package com.dalromex.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's adapter, as its AIDL interface: the OS CallKit service calls it with the user's actions.
 */
public interface ICallKitAdapter extends IInterface {
    void answerCall(String callId) throws RemoteException;

    void answerCallWithType(String callId, int callType) throws RemoteException;

    void changeAudioRoute(String callId, int type) throws RemoteException;

    void changeCallType(String callId, int callType) throws RemoteException;

    void disconnectCall(String callId) throws RemoteException;

    void mute(String callId, boolean isMute) throws RemoteException;

    void onCallKitEvent(int event, Bundle params) throws RemoteException;

    void rejectCall(String callId) throws RemoteException;

    /** The app side. Transactions from another process are numbered in declaration order. */
    abstract class Stub extends Binder implements ICallKitAdapter {
        public static final String DESCRIPTOR = "com.dalromex.service.ICallKitAdapter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes map to methods by offset: FIRST_CALL_TRANSACTION + 5 gives index 5, mute;
            // anything outside 0 to 7 is left to Binder's own handling.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 7) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Every method except onCallKitEvent (index 6) starts with the call id, so it is read
            // once here before any int.
            String callId = index == 6 ? null : data.readString();
            switch (index) {
                case 0: answerCall(callId); break;
                case 1: answerCallWithType(callId, data.readInt()); break;
                case 2: changeAudioRoute(callId, data.readInt()); break;
                case 3: changeCallType(callId, data.readInt()); break;
                case 4: disconnectCall(callId); break;
                case 5: mute(callId, data.readInt() != 0); break;
                case 6: {
                    int event = data.readInt();
                    // A Bundle is preceded by a presence int, 0 meaning null, the same layout the
                    // service Proxy's writeTyped produces.
                    onCallKitEvent(event, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                }
                // Only index 7 reaches here, since the range check above rules out the rest.
                default: rejectCall(callId); break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
