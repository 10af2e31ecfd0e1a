/*
 * Turns CallKit callbacks into call events. Answering, with or without a type, goes to
 * CallEventDispatcher as "accept", and disconnecting or rejecting goes as "end". Audio route, call
 * type and mute changes are only logged, and onCallKitEvent sends an "end" for one event code when
 * it carries a session id.
 */
package app.callkit;

import android.os.Bundle;
import android.util.Log;

import com.dalromex.service.CallKitCallBack;

public final class CallKitCallbackImpl implements CallKitCallBack {
    @Override
    public final void answerCall(String callId) {
        Log.i("VoipServiceKit", "CallKit answerCall: ".concat(callId));
        CallEventDispatcher.dispatch("accept", callId);
    }

    @Override
    public final void answerCallWithType(String callId, int type) {
        Log.i("VoipServiceKit", "CallKit answerCallWithType: " + callId + " type=" + type);
        // The type is logged but not forwarded, so both answer variants send the same accept
        // event.
        CallEventDispatcher.dispatch("accept", callId);
    }

    @Override
    public final void changeAudioRoute(String callId, int type) {
        Log.i("VoipServiceKit", "CallKit changeAudioRoute: " + callId + " route=" + type);
    }

    @Override
    public final void changeCallType(String callId, int type) {
        Log.i("VoipServiceKit", "CallKit changeCallType: " + callId + " type=" + type);
    }

    @Override
    public final void disconnectCall(String callId) {
        Log.i("VoipServiceKit", "CallKit disconnectCall: ".concat(callId));
        CallEventDispatcher.dispatch("end", callId);
    }

    @Override
    public final void mute(String callId, boolean isMuted) {
        Log.i("VoipServiceKit", "CallKit mute: " + callId + " muted=" + isMuted);
    }

    @Override
    public final void onCallKitEvent(int callKitEventCode, Bundle extras) {
        Log.w("VoipServiceKit", "CallKit onCallKitEvent: " + callKitEventCode + " extras=" + extras);
        // Only code 102 is acted on; every other code is just logged. Null extras and a missing or
        // empty "id" all become an empty string, which dispatches nothing.
        if (callKitEventCode == 102) {
            String sessionId = extras == null ? null : extras.getString("id");
            if (sessionId == null) {
                sessionId = "";
            }
            if (sessionId.length() > 0) {
                CallEventDispatcher.dispatch("end", sessionId);
            }
        }
    }

    @Override
    public final void rejectCall(String callId) {
        Log.i("VoipServiceKit", "CallKit rejectCall: ".concat(callId));
        CallEventDispatcher.dispatch("end", callId);
    }
}
