// Stand-in for the vivo Push SDK's com.vivo.push.sdk.OpenClientPushMessageReceiver (the vendor SDK cannot be
// had). The client sends an explicit broadcast to the app's receiver declared for ACTION; onReceive dispatches on
// the extra "type" with the value under "message".
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.io.Serializable;
import java.util.List;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onCallMessage(CallMessage message) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra("message");
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "regid":
                onReceiveRegId(context, (String) message);
                break;
            case "transmission":
                onTransmissionMessage(context, (UnvarnishedMessage) message);
                break;
            case "call":
                onCallMessage((CallMessage) message);
                break;
            case "foreground":
                onForegroundMessageArrived((UPSNotificationMessage) message);
                break;
            default:
                break;
        }
    }

    /**
     * Stand-in only: what the client does for an event of type regid / transmission / call / foreground; false
     * when the app declares no receiver.
     */
    public static boolean deliver(Context context, String type, Serializable message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            return false;
        }
        intent.setClassName(context.getPackageName(), found.get(0).activityInfo.name);
        context.sendBroadcast(intent.putExtra("type", type).putExtra("message", message));
        return true;
    }
}
