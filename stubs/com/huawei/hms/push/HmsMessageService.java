// Stand-in for the HMS Push SDK's com.huawei.hms.push.HmsMessageService (the vendor SDK cannot be had).
// The push service starts the app's service declared for ACTION; onStartCommand decodes the stand-in layout
// (extra "data": a data message, extra "token": a new token) and calls the override.
package com.huawei.hms.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("data")) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
        } else if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stand-in only: what the push service does when a data message arrives; null when the app declares no service. */
    public static ComponentName deliver(Context context, String data) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        intent.setClassName(context.getPackageName(), found.get(0).serviceInfo.name);
        return context.startService(intent.putExtra("data", data));
    }
}
