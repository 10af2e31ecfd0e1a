// Stand-in for the HMS Core SDK's com.huawei.hms.aaid.HmsInstanceId (the vendor SDK cannot be had).
// A token is made from the package, app id, scope and an install id kept in the stand-in's preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Blocking: refused on the main thread, for a blank app id and on a device without HMS. */
    public String getToken(String appId, String scope) throws ApiException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ApiException(907122036, "operation in MAIN thread prohibited");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new ApiException(907122035, "app id is empty");
        }
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        if (!maker.contains("huawei") && !maker.contains("honor")) {
            throw new ApiException(907135000, "HMS Core not available");
        }
        SharedPreferences sp = context.getSharedPreferences("stub_hms_push", Context.MODE_PRIVATE);
        String install = sp.getString("install_id", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            sp.edit().putString("install_id", install).commit();
        }
        String seed = context.getPackageName() + "|" + appId + "|" + scope + "|" + install;
        return "hms" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
