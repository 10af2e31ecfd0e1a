// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.HonorPushCallback (the vendor SDK cannot be had).
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T value);

    void onFailure(int code, String message);
}
