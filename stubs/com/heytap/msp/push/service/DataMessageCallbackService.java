// Stand-in for the OPPO (HeyTap) Push SDK's com.heytap.msp.push.service.DataMessageCallbackService (the vendor
// SDK cannot be had). The push service starts the app's service declared for an MCS action; onStartCommand
// decodes the extras "content" and "dataExtra" and calls processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;

public class DataMessageCallbackService extends Service {
    public static final String ACTION = "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE";
    public static final String COMPAT_ACTION = "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE";

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(this, new DataMessage(intent.getStringExtra("content"), intent.getStringExtra("dataExtra")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stand-in only: what the push service does when a data message arrives for the app's service declared for
     * action (ACTION or COMPAT_ACTION); null when there is none.
     */
    public static ComponentName deliver(Context context, String action, DataMessage message) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        intent.setClassName(context.getPackageName(), found.get(0).serviceInfo.name);
        return context.startService(intent.putExtra("content", message.getContent())
                .putExtra("dataExtra", message.getDataExtra()));
    }
}
