// Stand-in for the Honor Push SDK's com.hihonor.push.sdk.HonorPushClient (the vendor SDK cannot be had).
// Support is decided by Build.MANUFACTURER; the token is made from the package and an install id kept in the
// stand-in's preferences; answers come on a worker thread.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public final class HonorPushClient {
    /** Capabilities the service offers: 1 notification, 2 VoIP. */
    private static final int[] CAPABILITIES = {1, 2};
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private volatile Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return supported();
    }

    private static boolean supported() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT).contains("honor");
    }

    public void init(Context context, boolean autoInitToken) {
        this.context = supported() ? context.getApplicationContext() : null;
    }

    public boolean isPushSupport(int capability) {
        if (!supported()) {
            return false;
        }
        for (int known : CAPABILITIES) {
            if (known == capability) {
                return true;
            }
        }
        return false;
    }

    public void getPushToken(HonorPushCallback<? super String> callback) {
        Context app = context;
        new Thread(() -> {
            if (app == null) {
                callback.onFailure(8001001, "push client not initialized");
                return;
            }
            SharedPreferences sp = app.getSharedPreferences("stub_honor_push", Context.MODE_PRIVATE);
            String install = sp.getString("install_id", null);
            if (install == null) {
                install = UUID.randomUUID().toString();
                sp.edit().putString("install_id", install).commit();
            }
            String seed = app.getPackageName() + "|" + install;
            callback.onSuccess("honor" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        }).start();
    }
}
