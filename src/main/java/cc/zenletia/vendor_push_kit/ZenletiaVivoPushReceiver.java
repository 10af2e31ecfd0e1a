/*
 * Receives vivo push callbacks, keeping the application context and the latest non-empty regId in
 * static volatile fields. Registration and pass-through callbacks refresh the cached context. Call
 * and foreground-message callbacks carry no Context, so they read the cached one and drop the
 * message if none is stored yet. Payloads marked with nc equal to 1 go to a PushReceiverTask on a
 * new thread. For calls the payload is taken from the message text, and for foreground messages
 * from the nc_payload param.
 */
package cc.zenletia.vendor_push_kit;

import text.StringUtils;

import app.norriren.PushReceiverTask;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CallMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

import org.json.JSONObject;

/**
 * vivo 推送接收器。缓存 regId 与 applicationContext，
 * nc:1 格式的通话/前台消息交给后台线程处理。
 */
public final class ZenletiaVivoPushReceiver extends OpenClientPushMessageReceiver {

    // 1) regId + appContext：appContext 来自 Context.getApplicationContext()
    public static volatile Context appContext;
    /**
     * Written only when a non-empty id arrives, so an empty delivery keeps the previous value.
     */
    public static volatile String regId;

    // 2) onReceiveRegId：vivo token 下发入口
    @Override
    public final void onReceiveRegId(Context context, String s) {
        // The application context is cached instead of the receiver's context, and a null one
        // never overwrites a stored value.
        if (context != null) { Context ac = context.getApplicationContext(); if (ac != null) appContext = ac; }
        if (s != null && !s.isEmpty()) regId = s;
        String preview = s != null ? StringUtils.take(12, s) : null;
        Log.i("NcNorriRen", "vivo 推送 regId 下发: " + preview + "...");
    }

    // 3) onTransmissionMessage：透传入口，仅缓存 applicationContext
    @Override
    public final void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        if (context != null) { Context ac = context.getApplicationContext(); if (ac != null) appContext = ac; }
    }

    // 4) onCallMessage：通话消息入口
    @Override
    public final void onCallMessage(CallMessage message) {
        // If neither onReceiveRegId nor onTransmissionMessage has run in this process, appContext
        // is still null and the call message is lost.
        Context ctx = appContext;
        if (ctx == null) {
            Log.w("NcNorriRen", "通话消息到达但无缓存上下文，丢弃");
            return;
        }
        // 1) 从 CallMessage.getMessage() 里解析 nc 标记
        String text = message != null ? message.getMessage() : null;
        JSONObject json = null;
        if (text != null && !StringUtils.isBlank(text)) {
            try {
                JSONObject parsed = new JSONObject(text);
                // An object without nc equal to 1 is nulled here, so it ends in the same warning
                // as a parse failure.
                if (!(parsed.optInt("nc") == 1)) parsed = null;
                json = parsed;
            } catch (Exception e) { /* ignore */ }
        }
        if (json == null) {
            Log.w("NcNorriRen", "收到非 nc:1 格式的 vivo 通话消息，已忽略");
            return;
        }

        // 2) 写日志 + 非阻塞分发
        Log.i("NcNorriRen", "vivo 通话消息到达: type=" + json.optString("type"));
        new Thread(new PushReceiverTask(ctx, json, 5)).start();
    }

    // 5) onForegroundMessageArrived：前台消息到达
    @Override
    public final void onForegroundMessageArrived(UPSNotificationMessage message) {
        Context ctx = appContext;
        if (ctx == null) {
            Log.w("NcNorriRen", "前台消息到达但无缓存上下文，丢弃");
            return;
        }
        // 业务 payload 放在 Params 的 nc_payload 字段
        Map<String, String> params = message != null ? message.getParams() : null;
        // Only the nc_payload entry is read; a missing entry, like any unmarked payload, drops the
        // message without a log, unlike the call path.
        String raw = (params != null) ? params.get("nc_payload") : null;
        String content = raw;

        // 1) 解析 nc 标记
        JSONObject json = null;
        if (content != null && !StringUtils.isBlank(content)) {
            try {
                JSONObject parsed = new JSONObject(content);
                if (!(parsed.optInt("nc") == 1)) parsed = null;
                json = parsed;
            } catch (Exception e) { /* ignore */ }
        }

        // 2) 非 nc:1 格式：忽略
        if (json == null)
            return;

        // 3) 写日志 + 非阻塞分发
        Log.i("NcNorriRen", "vivo 前台消息到达: type=" + json.optString("type"));
        new Thread(new PushReceiverTask(ctx, json, 4)).start();
    }
}
