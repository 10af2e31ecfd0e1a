/*
 * A Runnable holding a context, a JSON push message and a type. When run, it hands the message to
 * NorriRenNotifier.showPushNotification. Types 2 and 3 pass the application context of the stored
 * context. Every other type passes the stored context as given. The creator chooses the type
 * number.
 */
package app.norriren;

import app.camerax.NorriRenNotifier;

import android.content.Context;

import cc.zenletia.vendor_push_kit.ZenletiaMiPushReceiver;
import cc.zenletia.vendor_push_kit.ZenletiaOppoCompatPushService;
import cc.zenletia.vendor_push_kit.ZenletiaOppoPushService;
import cc.zenletia.vendor_push_kit.ZenletiaVivoPushReceiver;

import org.json.JSONObject;

/** 把厂商推送消息交给 {@link NorriRenNotifier} 展示通知的任务。 */
public final class PushReceiverTask implements Runnable {
    public final int taskType;
    public final Context context;
    public final JSONObject payload;

    public PushReceiverTask(Context context, JSONObject payload, int taskType) {
        this.taskType = taskType;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Negative types and any type above 4 fall to default, which behaves like type 4.
        switch (taskType) {
            case 0: {
                Context receiverContext = context;
                JSONObject message = payload;
                Context miAppContext = ZenletiaMiPushReceiver.appContext;
                NorriRenNotifier.showPushNotification(receiverContext, message);
                return;
            }
            case 1: {
                Context receiverContext = context;
                JSONObject message = payload;
                Context miAppContext = ZenletiaMiPushReceiver.appContext;
                NorriRenNotifier.showPushNotification(receiverContext, message);
                return;
            }
            case 2: {
                Context serviceContext = context;
                JSONObject message = payload;
                // The application context outlives the service instance, so the notification work
                // holds no reference to a service that may be destroyed.
                Context applicationContext = serviceContext.getApplicationContext();
                NorriRenNotifier.showPushNotification(applicationContext, message);
                return;
            }
            case 3: {
                Context serviceContext = context;
                JSONObject message = payload;
                Context applicationContext = serviceContext.getApplicationContext();
                NorriRenNotifier.showPushNotification(applicationContext, message);
                return;
            }
            case 4: {
                Context receiverContext = context;
                JSONObject message = payload;
                String vivoRegId = ZenletiaVivoPushReceiver.regId;
                NorriRenNotifier.showPushNotification(receiverContext, message);
                return;
            }
            default: {
                Context receiverContext = context;
                JSONObject message = payload;
                String vivoRegId = ZenletiaVivoPushReceiver.regId;
                NorriRenNotifier.showPushNotification(receiverContext, message);
                return;
            }
        }
    }
}
