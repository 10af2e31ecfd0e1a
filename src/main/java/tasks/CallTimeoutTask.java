package tasks;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import app.callkit.CallNotifier;
import app.callkit.SystemCallKitPlugin;
import app.camerax.ErrorReporter;
import app.camerax.NorriRenNotifier;
import app.norriren.NorriRenKitPlugin;
import app.norriren.PushResultTask;
import app.norriren.TokenResultTask;

import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback;

import com.huawei.hms.aaid.HmsInstanceId;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.lifecycle.C_2;

import app.channel.CallbackHub;

import observable.StateObserver;

/**
 * Small posted tasks; {@code kind} selects the behaviour and what {@code owner} and {@code payload} hold.
 */
public final class CallTimeoutTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public CallTimeoutTask(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            // The 90 s ring timeout: a call still listed ends like END, unless Dart already ended or
            // joined it.
            case 1: {
                Context context = (Context) owner;
                String sessionId = (String) payload;
                if (!CallNotifier.notificationIds.containsKey(sessionId)) {
                    return;
                }
                CallNotifier.endCall(context, sessionId);
                SystemCallKitPlugin plugin = SystemCallKitPlugin.instance;
                if (plugin != null) {
                    plugin.clearLockScreenFlags();
                    Map<String, Object> event = new HashMap<>();
                    event.put("type", "ended");
                    event.put("sessionId", sessionId);
                    plugin.dispatchEvent(event);
                }
                return;
            }
            // An event for Dart, on the main thread: to the sink, or kept until Dart listens.
            case 2: {
                SystemCallKitPlugin plugin = (SystemCallKitPlugin) owner;
                if (plugin.eventSink != null) {
                    plugin.eventSink.success(payload);
                } else {
                    SystemCallKitPlugin.listenerBacklog.add(payload);
                }
                return;
            }
            // An observer added while others already listen gets the hub's current value (or its error).
            case 29: {
                Object value = ((C_2) ((CallbackHub) owner).payload).getValue();
                if (value instanceof Throwable) {
                    ((StateObserver) payload).onError((Throwable) value);
                } else {
                    ((StateObserver) payload).onNewData(value);
                }
                return;
            }
            // A vendor push message (4 Honor, 6 HMS) on its worker thread.
            case 4:
            case 6:
                NorriRenNotifier.showPushNotification(((Service) owner).getApplicationContext(), (JSONObject) payload);
                return;
            // The OPPO registration outcome, on the main thread: every waiting Dart call gets the id
            // (null on failure). The list is emptied first, so the waits' timeouts answer none twice.
            case 5: {
                Log.i("NcOppoPush", "OPPO 注册结果: " + payload);
                ArrayList<Object> waiting = new ArrayList<>(ZenletiaOppoPushCallback.pendingList);
                ZenletiaOppoPushCallback.pendingList.clear();
                for (Object result : waiting) {
                    ((MethodChannel.Result) result).success(owner);
                }
                return;
            }
            // The HMS token for Dart, on its worker thread: exactly one reply, posted on the plugin's handler.
            case 7: {
                NorriRenKitPlugin plugin = (NorriRenKitPlugin) owner;
                MethodChannel.Result result = (MethodChannel.Result) payload;
                try {
                    String appId = plugin.readHmsAppId();
                    if (appId == null) {
                        plugin.mainHandler.post(new PushResultTask(result, 5));
                        return;
                    }
                    String token = HmsInstanceId.getInstance(plugin.appContext).getToken(appId, "HCM");
                    plugin.mainHandler.post(new TokenResultTask(result, token, 0));
                } catch (Throwable t) {
                    ErrorReporter.report("HMS token 获取失败: ", t.getMessage(), "NorriRenKit");
                    plugin.mainHandler.post(new PushResultTask(result, 5));
                }
                return;
            }
            default:
                return;
        }
    }
}
