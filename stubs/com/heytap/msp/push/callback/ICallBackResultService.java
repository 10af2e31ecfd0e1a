// Stand-in for the OPPO (HeyTap) Push SDK's com.heytap.msp.push.callback.ICallBackResultService (the vendor SDK
// cannot be had).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String packageName, String miniPackageName);

    void onUnRegister(int code, String packageName, String miniPackageName);

    void onError(int code, String message, String packageName, String miniPackageName);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
