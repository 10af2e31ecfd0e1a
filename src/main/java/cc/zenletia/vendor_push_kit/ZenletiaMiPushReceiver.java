/*
 * Receives Xiaomi MiPush callbacks and sends JSON payloads marked with nc equal to 1 to
 * PushReceiverTask on a new thread, passing a different integer per entry point. Callbacks that
 * carry a Context hand it to PushContextHolder.obtain. Call messages arrive without one and read
 * the static appContext field instead. Arriving notifications are forwarded when the app is in the
 * foreground or the type is call or call.end. Clicks relaunch the launcher activity with the
 * payload as an extra. Register and command results are only logged.
 */
package cc.zenletia.vendor_push_kit;

import text.StringUtils;

import app.norriren.PushReceiverTask;

import app.push.PushContextHolder;

import app.camerax.NorriRenNotifier;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.CallMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 小米 MiPush 接收器。nc:1 格式的消息交给后台线程处理，
 * 命令结果走 PushMessageReceiver 生命周期（onReceiveRegisterResult / onCommandResult）。
 */
public final class ZenletiaMiPushReceiver extends PushMessageReceiver {

    // 缓存的上下文，通话消息回调没有 Context 参数时使用
    public static volatile Context appContext;

    // 通话消息入口
    @Override
    public final void onCallMessage(CallMessage message) {
        // The volatile field is read once so the check and the use see the same value. The other
        // callbacks cache it (PushContextHolder.obtain); a call message before any of them is lost.
        Context ctx = appContext;
        if (ctx == null) {
            Log.w("NcNorriRen", "通话消息到达但无缓存上下文，丢弃");
            return;
        }
        String text = message != null ? message.getMessage() : null;
        JSONObject json = null;
        // Blank text, JSON errors and a missing or non-1 nc all leave json null and end in the
        // same warning.
        if (text != null && !StringUtils.isBlank(text)) {
            try {
                JSONObject parsed = new JSONObject(text);
                if (parsed.optInt("nc") == 1) {
                    json = parsed;
                }
            } catch (Exception e) { /* ignore */ }
        }
        if (json == null) {
            Log.w("NcNorriRen", "收到非 nc:1 格式的小米通话消息，已忽略");
            return;
        }
        Log.i("NcNorriRen", "小米通话消息到达: type=" + json.optString("type"));
        // A new thread per message moves the payload work off the callback thread.
        new Thread(new PushReceiverTask(ctx, json, 0)).start();
    }

    // 1) onCommandResult：命令回执，仅打 warn 日志便于排查
    @Override
    public final void onCommandResult(Context context, MiPushCommandMessage message) {
        // The returned context is unused; the call is made for its effect on the holder, and it
        // runs before the null check, so even a null message reaches it.
        PushContextHolder.obtain(context);
        // Register commands are passed over here since their results are logged in
        // onReceiveRegisterResult; for other commands only a non-zero result code is logged.
        if (message == null) return;
        // 成功(0)是静默的；只有失败(非0)才走 warn 日志排查
        if (!Objects.equals(message.getCommand(), "register"))
            if (message.getResultCode() != 0L)
                Log.w("NcNorriRen", "小米命令失败: cmd=" + message.getCommand()
                    + " code=" + message.getResultCode() + " reason=" + message.getReason());
    }

    // 2) onNotificationMessageArrived：通知到达回调
    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Context ctx = PushContextHolder.obtain(context);
        // Without a context nothing below can run, so the notification is dropped silently.
        if (ctx == null) return;

        // 1) 从 MiPushMessage.getContent() 里解析 nc 标记
        String content = message != null ? message.getContent() : null;
        JSONObject json = null;
        if (content != null && !StringUtils.isBlank(content)) {
            try {
                JSONObject parsed = new JSONObject(content);
                if (parsed.optInt("nc") == 1) {
                    json = parsed;
                }
            } catch (Exception e) { /* ignore */ }
        }

        // 2) 非 nc:1 格式的通知：忽略
        if (json == null) {
            Log.w("NcNorriRen", "收到非 nc:1 格式的小米通知消息，已忽略");
            return;
        }

        // 3) 写日志 + 通话/结束/前台 走 receiver；普通消息后台跳过
        // call/call.end 在后台也要处理；其他 nc:1 消息在后台时系统已渲染通知栏，跳过本地渲染
        String ncType = json.optString("type");
        boolean foreground = NorriRenNotifier.isAppInForeground(ctx);
        Log.i("NcNorriRen", "小米通知到达: type=" + ncType + " foreground=" + foreground);
        // Example: a type other than call or call.end returns here when the app is in the
        // background and continues in the foreground, while call and call.end continue in either
        // state.
        if (!Objects.equals(ncType, "call")
            && !Objects.equals(ncType, "call.end")
            && !foreground) {
            Log.i("NcNorriRen", "后台到达 type=" + ncType + "，系统已渲染，跳过本地渲染");
            return;
        }
        final Context finalCtx = ctx;
        final JSONObject payload = json;
        new Thread(new PushReceiverTask(finalCtx, payload, 1)).start();
    }

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 1) 取 context
        Context ctx = PushContextHolder.obtain(context);
        if (ctx == null) return;

        // 2) 解析 nc 标记
        String content = message != null ? message.getContent() : null;
        JSONObject json = null;
        if (content != null && !StringUtils.isBlank(content)) {
            try {
                JSONObject parsed = new JSONObject(content);
                if (parsed.optInt("nc") == 1) {
                    json = parsed;
                }
            } catch (Exception e) { /* ignore */ }
        }
        // Clicks on notifications without the nc marker do nothing here.
        if (json == null) return;

        // 3) 构造启动 intent：跳主 Activity，把 payload 塞 nc_payload；
        // NEW_TASK + SINGLE_TOP + CLEAR_TOP
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // If the package declares no launcher activity there is nothing to start, so the click is
        // dropped.
        if (launchIntent == null) return;
        // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP with
        // CLEAR_TOP delivers the intent to an existing instance of the activity instead of
        // stacking a new one.
        launchIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The parsed payload is re-serialized into a single string extra.
        launchIntent.putExtra("nc_payload", json.toString());
        ctx.startActivity(launchIntent);
    }

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushContextHolder.obtain(context);
        // 1) 校验 command 类型
        String command = message != null ? message.getCommand() : null;
        // A null message gives a null command and returns here too, so message is non-null below.
        if (!Objects.equals(command, "register")) return;

        // 2) 判断 result code，非 0 打 warn 日志
        if (message.getResultCode() == 0L) {
            List<String> args = message.getCommandArguments();
            // Only the first 12 characters of the first command argument are logged; a null or
            // empty argument list logs null.
            String regId = args != null ? (String) CollectionsKt.firstOrNull(args) : null;
            Log.i("NcNorriRen", "小米推送注册成功 regId=" + (regId != null ? StringUtils.take(12, regId) : null) + "...");
        } else {
            Log.w("NcNorriRen", "小米推送注册失败 code=" + message.getResultCode() + " reason=" + message.getReason());
        }
    }

    /**
     * Pass-through messages are accepted and discarded; unlike the other callbacks this one does
     * not call PushContextHolder.
     */
    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
}
