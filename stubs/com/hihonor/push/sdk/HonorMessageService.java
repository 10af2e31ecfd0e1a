// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.HonorMessageService (the vendor SDK cannot be had).
// The push service starts the app's service declared for ACTION; onStartCommand decodes the stand-in layout
// (extras "type", "msgId", "data", or "token") and calls the override.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class HonorMessageService extends Service {
    public static final String ACTION = "com.hihonor.push.action.MESSAGING_EVENT";

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null) {
            onMessageReceived(new HonorPushDataMsg(intent.getIntExtra("type", 0), intent.getStringExtra("msgId"),
                    intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stand-in only: what the push service does when a message arrives; null when the app declares no service. */
    public static ComponentName deliver(Context context, HonorPushDataMsg message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        intent.setClassName(context.getPackageName(), found.get(0).serviceInfo.name);
        return context.startService(intent.putExtra("type", message.getType()).putExtra("msgId", message.getMsgId())
                .putExtra("data", message.getData()));
    }
}
