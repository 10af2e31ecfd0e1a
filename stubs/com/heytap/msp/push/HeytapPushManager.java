// Stand-in for the OPPO (HeyTap) Push SDK's com.heytap.msp.push.HeytapPushManager (the vendor SDK cannot be
// had). Support is decided by Build.MANUFACTURER/BRAND; the register id is made from the package, app key and
// secret and an install id, and kept in the stand-in's preferences; the outcome comes on a worker thread.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public final class HeytapPushManager {
    /** Register codes: 0 success, 14 app key or secret missing, 15 device not supported. */
    private static final int KEYS_MISSING = 14;
    private static final int NOT_SUPPORTED = 15;
    private static volatile Context context;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String device = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        return device.contains("oppo") || device.contains("oneplus") || device.contains("realme") || device.contains("oplus");
    }

    /** The kept register id, or null before a successful register (or before init). */
    public static String getRegisterID() {
        Context app = context;
        return app == null ? null : prefs(app).getString("reg_id", null);
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            if (appKey == null || appSecret == null || appKey.trim().isEmpty() || appSecret.trim().isEmpty()) {
                callback.onRegister(KEYS_MISSING, null, app.getPackageName(), null);
                return;
            }
            if (!isSupportPush(app)) {
                callback.onRegister(NOT_SUPPORTED, null, app.getPackageName(), null);
                return;
            }
            SharedPreferences sp = prefs(app);
            String install = sp.getString("install_id", null);
            if (install == null) {
                install = UUID.randomUUID().toString();
            }
            String seed = app.getPackageName() + "|" + appKey + "|" + appSecret + "|" + install;
            String regId = "oppo" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            sp.edit().putString("install_id", install).putString("reg_id", regId).commit();
            callback.onRegister(0, regId, app.getPackageName(), null);
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stub_heytap_push", Context.MODE_PRIVATE);
    }
}
