/*
 * Handles OPPO data messages the same way as the compatible service: content is tried first and
 * the data extra second. The first payload with nc equal to 1 goes to a PushReceiverTask on a new
 * thread. Unmatched messages are logged at info level and dropped.
 */
package cc.zenletia.vendor_push_kit;

import text.StringUtils;

import app.norriren.PushReceiverTask;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import org.json.JSONObject;

/**
 * OPPO 数据消息接收器。nc=1 的直连消息交给后台线程处理，其余忽略。
 */
public final class ZenletiaOppoPushService extends DataMessageCallbackService {

    @Override
    public final void processMessage(Context context, DataMessage message) {
        if (message == null) return;

        // 1) 两处 nc 解析：content 字段优先，getDataExtra 兜底，命中任一即视为 nc 消息
        JSONObject json = null;
        String content = message.getContent();
        if (content != null && !StringUtils.isBlank(content)) {
            try {
                JSONObject parsed = new JSONObject(content);
                // A parse error and a wrong nc value are treated alike, leaving json null so the
                // data extra gets its turn.
                if (parsed.optInt("nc") == 1) json = parsed;
            } catch (Exception ignored) {}
        }
        if (json == null) {
            String dataExtra = message.getDataExtra();
            if (dataExtra != null && !StringUtils.isBlank(dataExtra)) {
                try {
                    JSONObject parsed = new JSONObject(dataExtra);
                    if (parsed.optInt("nc") == 1) json = parsed;
                } catch (Exception ignored) {}
            }
        }
        if (json == null) {
            Log.i("NcOppoPush", "收到非 nc:1 OPPO 数据消息，已忽略");
            return;
        }

        // 2) 写日志 + 非阻塞分发
        Log.i("NcOppoPush", "OPPO 数据消息到达: type=" + json.optString("type"));
        // The integer passed here is 3, while the compatible service passes 2 for the same kind of
        // message.
        new Thread(new PushReceiverTask(context, json, 3)).start();
    }
}
