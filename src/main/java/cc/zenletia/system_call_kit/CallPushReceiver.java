/*
 * Handles three push broadcast actions for calls, chosen by the intent action string. For an
 * INCOMING intent, the expiry time is checked first. A stale intent only dispatches an "ended"
 * event to the plugin singleton. Otherwise the call is reported to the system call service when
 * SystemCallSupport says it is available, and CallNotifier's own incoming-call notification is
 * used when that report is refused or throws. END reports the state change only when system call
 * support has initialized with code 0, then clears the notifier and dispatches "ended". DISMISS
 * stops ringing and removes the overlay without dispatching any event.
 */
package cc.zenletia.system_call_kit;

import app.callkit.CallNotifier;
import app.callkit.OverlayWindow;
import app.callkit.SystemCallKitPlugin;
import app.callkit.SystemCallSupport;

import app.camerax.ErrorReporter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalromex.service.CallKitManager;
import com.dalromex.service.VoipCall;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * 处理来电推送广播（INCOMING/END/DISMISS）。
 *
 * 它只负责：
 *   1) 展示/取消系统来电 + 通知
 *   2) 同时把结果上报给 CallKitManager（系统来电）
 *   3) 通过全局插件单例（SystemCallKitPlugin.instance）派发事件
 *   4) 超时检测：已超过 expireAt 则不再展示，直接派发结束事件
 */
public final class CallPushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored here, because a switch on a null String throws.
        if (action == null) return;
        switch (action) {
            case "cc.zenletia.callpush.INCOMING": {
                String session = intent.getStringExtra("nc_session");
                String caller = intent.getStringExtra("nc_caller");
                String avatar = intent.getStringExtra("nc_avatar");
                // A missing expiry reads as 0, which the check below treats as no expiry, so such
                // a call is shown however late it arrives; with expireAt 1000 and a clock of 1500
                // the call is treated as ended instead.
                long expireAt = intent.getLongExtra("nc_expire", 0L);

                // 已超时：跳过展示，直接派发结束事件
                if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                    // The ended event is delivered only when the plugin singleton exists; a null
                    // instance means the event is silently lost.
                    SystemCallKitPlugin plugin = SystemCallKitPlugin.instance;
                    if (plugin != null) {
                        plugin.dispatchEvent(MapsKt.mapOf(
                            new Pair("type", "ended"),
                            new Pair("sessionId", session != null ? session : "")
                        ));
                    }
                    return;
                }
                // Nulls become empty strings only after the expiry branch, so both the system
                // report and the fallback notification get non-null values.
                if (session == null) session = "";
                if (caller == null) caller = "";
                if (avatar == null) avatar = "";

                // 系统来电可用时优先上报系统来电 UI；被拒或失败则回退到自有来电通知
                if (SystemCallSupport.INSTANCE.isAvailable(context)) {
                    // reported stays false unless reportIncomingCall returns 0, so a non-zero code
                    // or any Throwable while building or reporting falls through to the
                    // notification path.
                    boolean reported = false;
                    try {
                        VoipCall call = new VoipCall();
                        call.setCallId(session);
                        call.setVoipCallType(0);
                        call.setUserName(caller);
                        call.setPackageName(context.getPackageName());
                        Intent launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        ComponentName component;
                        String className;
                        // The activity name comes from the launcher intent's component; if the
                        // package has no launch intent, or the component or its class name is
                        // missing, the package name plus ".MainActivity" is used, e.g. package
                        // "a.b" gives "a.b.MainActivity".
                        if (launchIntent == null
                                || (component = launchIntent.getComponent()) == null
                                || (className = component.getClassName()) == null) {
                            className = context.getPackageName() + ".MainActivity";
                        }
                        call.setActivityName(className);
                        call.setDirection(1);
                        call.setVoipCallState(4);
                        call.setShowBannerForIncomingCall(true);
                        int rc = CallKitManager.getInstance().reportIncomingCall(call);
                        if (rc != 0) {
                            Log.w("VoipServiceKit", "系统来电上报被拒 rc=" + rc + ": sid=" + session);
                        } else {
                            Log.i("VoipServiceKit", "系统来电已上报: sid=" + session);
                            reported = true;
                        }
                    } catch (Throwable e) {
                        // Catching Throwable keeps any failure inside the call kit from escaping
                        // onReceive, and execution continues to the fallback notification.
                        ErrorReporter.report("系统来电上报失败: ", e.getMessage(), "VoipServiceKit");
                    }
                    if (reported) {
                        Log.i("SystemCallKit", "来电已走系统来电 UI: sid=" + session);
                        return;
                    }
                }

                // 点击通知/全屏意图
                CallNotifier.showIncomingCall(context, session, caller, avatar, true);
                return;
            }

            case "cc.zenletia.callpush.END": {
                String endSession = intent.getStringExtra("nc_session");
                // An END with a null or empty session id does nothing at all: no state report, no
                // notifier cleanup and no event.
                if (endSession != null && !endSession.isEmpty()) {
                    // 同时向 CallKitManager 上报通话结束
                    if (SystemCallSupport.initialized && SystemCallSupport.initCode == 0) {
                        try {
                            CallKitManager.getInstance().updateCallState(endSession, 7);
                            Log.i("VoipServiceKit", "系统来电终结已上报: sid=" + endSession);
                        } catch (Throwable e) {
                            ErrorReporter.report("系统来电终结上报失败: ", e.getMessage(), "VoipServiceKit");
                        }
                    }
                    // Cleanup and the ended event run whether or not the state update succeeded,
                    // since its failure is caught above.
                    CallNotifier.endCall(context, endSession);
                    SystemCallKitPlugin plugin = SystemCallKitPlugin.instance;
                    if (plugin != null) {
                        plugin.dispatchEvent(MapsKt.mapOf(
                            new Pair("type", "ended"),
                            new Pair("sessionId", endSession)
                        ));
                    }
                }
                return;
            }

            case "cc.zenletia.callpush.DISMISS": {
                String dismissSession = intent.getStringExtra("nc_session");
                // Ringing and the overlay are cleared even without a session id; the id is used
                // only in the log.
                CallNotifier.stopRinging();
                OverlayWindow.dismissOverlay();
                Log.i("SystemCallKit", "来电横幅被滑掉: sid=" + (dismissSession != null ? dismissSession : ""));
                return;
            }
            default:
                return;
        }
    }
}
