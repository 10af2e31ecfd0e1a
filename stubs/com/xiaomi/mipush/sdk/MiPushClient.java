// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushClient (the vendor SDK cannot be had).
// The regId is made from the package, app id/key and an install id, and kept in the stand-in's preferences;
// the "register" outcome reaches the app's receiver from a worker thread.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = prefs(app);
        String install = sp.getString("install_id", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
        }
        String seed = app.getPackageName() + "|" + appId + "|" + appKey + "|" + install;
        String regId = "mi" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        sp.edit().putString("install_id", install).putString("reg_id", regId).commit();
        new Thread(() -> PushMessageReceiver.deliver(app, "command",
                new MiPushCommandMessage("register", 0L, null, Collections.singletonList(regId)))).start();
    }

    /** The kept regId, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stub_mipush", Context.MODE_PRIVATE);
    }
}
