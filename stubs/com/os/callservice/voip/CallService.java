// Stand-in for the OS call service (com.os.callservice/.voip.CallService, action
// android.call.action.callservice), a host that cannot be had. It keeps the app's adapter, records what
// the app reports, and lets a test act as the user of the OS call UI. Tests bind it; the manifest does not.
package com.os.callservice.voip;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalromex.service.ICallKitAdapter;
import com.dalromex.service.ICallKitService;
import com.dalromex.service.VoipCall;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallService extends Service {
    public final Host host = new Host();

    @Override
    public IBinder onBind(Intent intent) {
        return host;
    }

    public static final class Host extends ICallKitService.Stub {
        public volatile ICallKitAdapter adapter;
        public volatile String callingPackage;
        /** Reported calls by callId, incoming and outgoing. */
        public final Map<String, VoipCall> calls = new ConcurrentHashMap<>();
        /** Every other report in arrival order, e.g. "state s1 7" or "event 101 Bundle[{foreground=true}]". */
        public final List<String> reports = new CopyOnWriteArrayList<>();

        @Override
        public void setCallKitAdapter(ICallKitAdapter adapter, String callingPackage) {
            this.adapter = adapter;
            this.callingPackage = callingPackage;
        }

        @Override
        public void sendCallKitEvent(int event, Bundle extras) {
            reports.add("event " + event + " " + extras);
        }

        @Override
        public void reportCallAudioRoute(String callId, int currentRoute, int supportRoute) {
            reports.add("route " + callId + " " + currentRoute + " " + supportRoute);
        }

        @Override
        public void reportCallError(String callId, int errCode, String message) {
            reports.add("error " + callId + " " + errCode + " " + message);
        }

        @Override
        public void reportMute(String callId, boolean isMute) {
            reports.add("mute " + callId + " " + isMute);
        }

        @Override
        public void reportCallState(String callId, int state) {
            reports.add("state " + callId + " " + state);
        }

        @Override
        public void reportIncomingCall(VoipCall call) {
            calls.put(call.getCallId(), call);
        }

        @Override
        public void reportOutgoingCall(VoipCall call) {
            calls.put(call.getCallId(), call);
        }

        @Override
        public void reportCallType(String callId, int callType) {
            reports.add("type " + callId + " " + callType);
        }

        /** The user answers, rejects or hangs up in the OS call UI. */
        public void answer(String callId) throws RemoteException {
            adapter.answerCall(callId);
        }

        public void reject(String callId) throws RemoteException {
            adapter.rejectCall(callId);
        }

        public void disconnect(String callId) throws RemoteException {
            adapter.disconnectCall(callId);
        }

        /** The service's own events, e.g. 102 with extra "id" when it drops a call. */
        public void sendEvent(int event, Bundle extras) throws RemoteException {
            adapter.onCallKitEvent(event, extras);
        }
    }
}
