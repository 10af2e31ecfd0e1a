/*
 * One callback object serves both the Honor push-token query and the vivo registration-id query.
 * Each outcome is posted to plugin.mainHandler as a Runnable that answers the Flutter result.
 * Success goes through TokenResultTask, which turns a null or empty token into null. Both failure
 * paths post a PushResultTask that answers success(null), so the caller receives null instead of
 * an error.
 */
package app.norriren;

import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import com.hihonor.push.sdk.HonorPushCallback;
import com.vivo.push.listener.IPushQueryActionListener;

public final class PushTokenCallback implements HonorPushCallback, IPushQueryActionListener {
    public final int callbackType;
    public final NorriRenKitPlugin plugin;
    public final MethodChannel.Result result;

    public PushTokenCallback(NorriRenKitPlugin plugin, MethodChannel.Result result, int callbackType) {
        this.callbackType = callbackType;
        this.plugin = plugin;
        this.result = result;
    }

    // 荣耀 / vivo 取令牌成功：在主线程回传令牌
    @Override
    public final void onSuccess(Object value) {
        switch (callbackType) {
            case 0: {
                // The cast throws ClassCastException if the SDK passes back anything other than a
                // String.
                String token = (String) value;
                plugin.mainHandler.post(new TokenResultTask(result, token, 2));
                return;
            }
            default: {
                String token = (String) value;
                plugin.mainHandler.post(new TokenResultTask(result, token, 3));
                return;
            }
        }
    }

    // HonorPushCallback.onFailure
    @Override
    public void onFailure(int code, String msg) {
        Log.w("NorriRenKit", "荣耀 getPushToken 失败: code=" + code + " msg=" + msg);
        plugin.mainHandler.post(new PushResultTask(result, 2));
    }

    // IPushQueryActionListener.onFail
    @Override
    public void onFail(Object code) {
        Log.w("NorriRenKit", "vivo getRegId 失败: code=" + code);
        plugin.mainHandler.post(new PushResultTask(result, 4));
    }
}
