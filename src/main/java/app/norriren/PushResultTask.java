/*
 * A Runnable that answers a Flutter MethodChannel.Result according to its type. Type 0 queues the
 * result in ZenletiaOppoPushCallback.pendingList and schedules a type 1 copy on that class's
 * mainHandler 8000 ms later. Type 1 answers null only if the result is still queued. Types 2 to 7
 * answer null, and any other type reports notImplemented.
 */
package app.norriren;

import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback;

import java.util.ArrayList;

/** 在 Handler 上回调插件结果的任务；0/1 分别为登记 OPPO 注册等待与等待超时处理。 */
public final class PushResultTask implements Runnable {
    public final int taskType;
    public final MethodChannel.Result result;

    public PushResultTask(MethodChannel.Result result, int taskType) {
        this.taskType = taskType;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                MethodChannel.Result pending = result;
                ArrayList pendingList = ZenletiaOppoPushCallback.pendingList;
                pendingList.add(pending);
                ZenletiaOppoPushCallback.mainHandler.postDelayed(new PushResultTask(pending, 1), 8000L);
                return;
            case 1:
                MethodChannel.Result timedOut = result;
                ArrayList waitingList = ZenletiaOppoPushCallback.pendingList;
                // remove returns false once the result is gone from the list, so a result removed
                // beforehand gets no reply from this task.
                if (waitingList.remove(timedOut)) {
                    Log.w("NcOppoPush", "OPPO 注册等待超时，按失败回");
                    // A timeout answers success(null), the same reply types 2 to 7 give, so the
                    // Dart side sees null rather than an error.
                    timedOut.success(null);
                    return;
                }
                return;
            case 2:
                result.success(null);
                return;
            case 3:
                result.success(null);
                return;
            case 4:
                result.success(null);
                return;
            case 5:
                result.success(null);
                return;
            case 6:
                result.success(null);
                return;
            case 7:
                result.success(null);
                return;
            default:
                result.notImplemented();
                return;
        }
    }
}
