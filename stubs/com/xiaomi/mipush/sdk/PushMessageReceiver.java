// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (the vendor SDK cannot be had).
// The client sends an explicit broadcast to the app's receiver declared for ACTION; onReceive dispatches on the
// extra "type" with the message under "key_message".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public void onCallMessage(CallMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra("key_message");
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "command":
                MiPushCommandMessage command = (MiPushCommandMessage) message;
                onCommandResult(context, command);
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
                break;
            case "arrived":
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case "clicked":
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case "passthrough":
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case "call":
                onCallMessage((CallMessage) message);
                break;
            default:
                break;
        }
    }

    /**
     * Stand-in only: what the client does for an event of type command / arrived / clicked / passthrough / call;
     * false when the app declares no receiver.
     */
    public static boolean deliver(Context context, String type, Serializable message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            return false;
        }
        intent.setClassName(context.getPackageName(), found.get(0).activityInfo.name);
        context.sendBroadcast(intent.putExtra("type", type).putExtra("key_message", message));
        return true;
    }
}
