package com.dalromex.service;

import android.os.Bundle;

/**
 * The app's side of the CallKit service: the service's requests arrive here on the handler thread.
 */
public interface CallKitCallBack {
    void answerCall(String callId);

    void answerCallWithType(String callId, int callType);

    void changeAudioRoute(String callId, int type);

    void changeCallType(String callId, int callType);

    void disconnectCall(String callId);

    void mute(String callId, boolean isMute);

    void onCallKitEvent(int event, Bundle extras);

    void rejectCall(String callId);
}
