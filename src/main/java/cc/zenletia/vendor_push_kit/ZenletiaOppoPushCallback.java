/*
 * Receives OPPO push registration callbacks through one shared instance with a private
 * constructor. A successful register with a non-empty id stores it in the volatile regId and posts
 * a CallTimeoutTask carrying the id to the main thread. A failed register or an error posts one
 * with a null id and a short message instead. Unregister is only logged, and the remaining
 * callbacks do nothing.
 */
package cc.zenletia.vendor_push_kit;

import tasks.CallTimeoutTask;

import text.StringUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import text.MessageFormatter;

import java.util.ArrayList;

/**
 * OPPO 推送注册回调（单例）。缓存 regId，并把回调结果投递回主线程。
 */
public final class ZenletiaOppoPushCallback implements ICallBackResultService {

    // 1) 缓存最新 regId
    public static volatile String regId;

    public static final ZenletiaOppoPushCallback INSTANCE = new ZenletiaOppoPushCallback();

    public static final ArrayList pendingList = new ArrayList<>();

    // 2) 主线程 Handler：跨线程回主线程投递结果用
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ZenletiaOppoPushCallback() {}

    @Override
    public void onRegister(int code, String s, String msg, String ignore) {
        // Code 0 with a null or empty id counts as a failure, and regId then keeps its previous
        // value.
        if (code == 0 && s != null && !s.isEmpty()) {
            regId = s;
            Log.i("NcOppoPush", "OPPO 推送 regId 下发: " + StringUtils.take(12, s) + "...");
            mainHandler.post(new CallTimeoutTask(s, 5, "ok"));
        } else {
            Log.w("NcOppoPush", "OPPO 注册失败: code=" + code);
            final String msg2 = "code=" + code;
            mainHandler.post(new CallTimeoutTask(null, 5, msg2));
        }
    }

    @Override
    public void onUnRegister(int i, String msg, String msgContent) {
        Log.i("NcOppoPush", "OPPO 反注册: code=" + i);
    }

    @Override
    public void onError(int code, String message, String nouse1, String nouse2) {
        // 1) 写日志 + 分发到主线程
        Log.w("NcOppoPush", "OPPO 推送错误: code=" + code + " msg=" + message);
        final String msg = MessageFormatter.format(code, "error=");
        mainHandler.post(new CallTimeoutTask(null, 5, msg));
    }

    @Override public void onSetPushTime(int code, String result) {}
    @Override public void onGetPushStatus(int code, int status) {}
    @Override public void onGetNotificationStatus(int code, int status) {}
}
