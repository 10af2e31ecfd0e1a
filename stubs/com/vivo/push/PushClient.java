// Stand-in for the vivo Push SDK's com.vivo.push.PushClient (the vendor SDK cannot be had).
// Support is decided by Build.MANUFACTURER/BRAND; the regId is made from the package, the manifest's
// com.vivo.push.app_id/api_key and an install id, and kept in the stand-in's preferences; answers come on a
// worker thread and the regId also reaches the app's receiver.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public final class PushClient {
    /** State codes: 0 success, 101 not initialized, 102 device not supported, 103 no regId yet. */
    private static final int NOT_INITIALIZED = 101;
    private static final int NOT_SUPPORTED = 102;
    private static final int NO_REG_ID = 103;
    private static PushClient instance;
    private final Context context;
    private volatile String appKeys;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    public boolean isSupport() {
        String device = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        return device.contains("vivo") || device.contains("iqoo");
    }

    /** Needs the privacy statement agreed and the manifest's com.vivo.push.api_key and app_id. */
    public void initialize(PushConfig config) {
        if (!config.privacyAgreed) {
            throw new IllegalStateException("privacy statement not agreed");
        }
        Bundle meta;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Object apiKey = meta == null ? null : meta.get("com.vivo.push.api_key");
        Object appId = meta == null ? null : meta.get("com.vivo.push.app_id");
        if (apiKey == null || appId == null || apiKey.toString().trim().isEmpty() || appId.toString().trim().isEmpty()) {
            throw new IllegalStateException("com.vivo.push.api_key / app_id missing in the manifest");
        }
        appKeys = appId + "|" + apiKey;
    }

    public void turnOnPush(IPushActionListener listener) {
        String keys = appKeys;
        new Thread(() -> {
            if (keys == null) {
                listener.onStateChanged(NOT_INITIALIZED);
            } else if (!isSupport()) {
                listener.onStateChanged(NOT_SUPPORTED);
            } else {
                SharedPreferences sp = prefs();
                String install = sp.getString("install_id", null);
                if (install == null) {
                    install = UUID.randomUUID().toString();
                }
                String seed = context.getPackageName() + "|" + keys + "|" + install;
                // Unlike the real vivo SDK, where the vivo push service issues the regId, this
                // stub derives it locally, so the same package, app keys and kept install id
                // always give the same regId.
                String regId = "vivo" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                sp.edit().putString("install_id", install).putString("reg_id", regId).commit();
                OpenClientPushMessageReceiver.deliver(context, "regid", regId);
                listener.onStateChanged(0);
            }
        }).start();
    }

    public void getRegId(IPushQueryActionListener<? super String, ? super Integer> listener) {
        String keys = appKeys;
        new Thread(() -> {
            String regId = prefs().getString("reg_id", null);
            if (keys == null) {
                listener.onFail(NOT_INITIALIZED);
            } else if (regId == null) {
                listener.onFail(NO_REG_ID);
            } else {
                listener.onSuccess(regId);
            }
        }).start();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("stub_vivo_push", Context.MODE_PRIVATE);
    }
}
