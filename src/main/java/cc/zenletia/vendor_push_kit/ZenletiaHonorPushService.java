/*
 * Receives data messages from the Honor push SDK and forwards only those whose JSON payload
 * carries nc equal to 1. Type 1 messages are logged and skipped. Payloads that are blank,
 * unparsable or lack the marker are logged as ignored. Accepted payloads go to a CallTimeoutTask
 * started on a new thread, so the callback returns at once. Token rotation is only logged.
 */
package cc.zenletia.vendor_push_kit;

import tasks.CallTimeoutTask;

import text.StringUtils;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import org.json.JSONObject;

/**
 * 荣耀推送 data 消息接收器。
 *
 * data 携带 nc:1 时交给后台线程处理，其余消息只打日志后忽略。
 */
public final class ZenletiaHonorPushService extends HonorMessageService {

    // 1) message 为空：直接 return
    @Override
    public final void onMessageReceived(HonorPushDataMsg message) {
        if (message == null) return;

        // 2) type=1 是荣耀通知栏消息回执，不做处理
        if (message.getType() == 1) {
            Log.i("NcNorriRen", "收到荣耀通知栏消息回执: msgId=" + message.getMsgId());
            return;
        }

        // 3) 解析 nc 标记：所有非 nc=1 的消息（以及解析失败）统一打 warn 日志
        String dataStr = message.getData();
        JSONObject json = null;
        // optInt returns 0 when nc is absent or not numeric, so such payloads end up ignored
        // exactly like parse errors.
        if (dataStr != null && !StringUtils.isBlank(dataStr)) {
            try {
                JSONObject ncJson = new JSONObject(dataStr);
                if (ncJson.optInt("nc") == 1) {
                    json = ncJson;
                }
            } catch (Exception e) {
                // 解析失败统一由下面 json == null 分支上报
            }
        }
        if (json == null) {
            Log.w("NcNorriRen", "收到非直连格式的荣耀消息 type="
                + message.getType() + "，已忽略");
            return;
        }

        // 4) 写日志 + 非阻塞分发
        Log.i("NcNorriRen", "收到荣耀消息: type=" + message.getType()
            + " ncType=" + json.optString("type"));

        final JSONObject payload = json;
        new Thread(new CallTimeoutTask(this, 4, payload)).start();
    }

    @Override
    public final void onNewToken(String token) {
        // 这里仅记录日志。
        Log.i("NcNorriRen", "荣耀 token 已轮换（下次设备上报时生效）");
    }
}
