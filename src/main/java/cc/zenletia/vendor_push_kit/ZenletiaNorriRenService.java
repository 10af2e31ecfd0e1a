/*
 * Receives HMS data messages, parses the data string as JSON and hands payloads marked with nc
 * equal to 1 to a CallTimeoutTask on a new thread. Anything blank, unparsable or unmarked is
 * logged and dropped. Token refresh is only logged.
 */
package cc.zenletia.vendor_push_kit;

import tasks.CallTimeoutTask;

import text.StringUtils;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import org.json.JSONObject;

/**
 * HMS 数据消息接收器。HMS 设备的 data 字段为 JSON 字符串，nc=1 时交后台线程处理。
 */
public final class ZenletiaNorriRenService extends HmsMessageService {

    // 1) 解析 payload：RemoteMessage.getData()
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        String data = message.getData();
        JSONObject json = null;
        if (data != null && !StringUtils.isBlank(data)) {
            try {
                JSONObject parsed = new JSONObject(data);
                // optInt yields 0 for a missing or non-numeric nc, so only an explicit 1 is
                // accepted.
                if (parsed.optInt("nc") == 1) json = parsed;
            } catch (Exception e) { /* ignore */ }
        }
        if (json == null) {
            Log.w("NcNorriRen", "收到非直连格式的 data 消息，已忽略");
            return;
        }
        Log.i("NcNorriRen", "收到直连 data 消息: type=" + json.optString("type"));
        new Thread(new CallTimeoutTask(this, 6, json)).start();
    }

    // 2) HMS token 刷新：打印日志即可
    @Override
    public final void onNewToken(String token) {
        Log.i("NcNorriRen", "HMS token 已轮换（下次设备上报时生效）");
    }
}
