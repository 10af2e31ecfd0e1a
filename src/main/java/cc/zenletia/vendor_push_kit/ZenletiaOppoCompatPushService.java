/*
 * Handles OPPO compatible-interface data messages by looking for an nc equal to 1 marker in the
 * content field first and then in the data extra. The first matching payload is passed to a
 * PushReceiverTask started on a new thread. Messages with no match in either field are logged at
 * info level and dropped.
 */
package cc.zenletia.vendor_push_kit;

import text.StringUtils;

import app.norriren.PushReceiverTask;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import org.json.JSONObject;

/**
 * OPPO 兼容接口接收器（CompatibleDataMessage），
 * 行为与 DataMessageCallbackService 版本对齐：nc=1 的消息交给后台线程处理。
 */
public final class ZenletiaOppoCompatPushService extends CompatibleDataMessageCallbackService {

    @Override
    public final void processMessage(Context context, DataMessage message) {
        if (message == null) return;

        // 1) 做两处 nc 解析：content 字段优先，getDataExtra 兜底
        JSONObject json = null;
        String content = message.getContent();
        if (content != null && !StringUtils.isBlank(content)) {
            try {
                JSONObject parsed = new JSONObject(content);
                if (parsed.optInt("nc") == 1) json = parsed;
            } catch (Exception e) { /* ignore */ }
        }
        // The data extra is parsed only when content was blank, unparsable or unmarked; if content
        // matches, the extra is never read.
        if (json == null) {
            String dataExtra = message.getDataExtra();
            if (dataExtra != null && !StringUtils.isBlank(dataExtra)) {
                try {
                    JSONObject parsed = new JSONObject(dataExtra);
                    if (parsed.optInt("nc") == 1) json = parsed;
                } catch (Exception e) { /* ignore */ }
            }
        }

        // 2) 非 nc:1 格式：忽略
        if (json == null) {
            Log.i("NcOppoPush", "收到非 nc:1 OPPO 兼容数据消息，已忽略");
            return;
        }

        Log.i("NcOppoPush", "OPPO 兼容数据消息到达: type=" + json.optString("type"));
        new Thread(new PushReceiverTask(context, json, 2)).start();
    }
}
