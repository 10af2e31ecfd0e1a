// Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.api.MiPushSdk (the vendor SDK cannot be had).
package com.xiaomi.mipush.sdk.api;

import android.os.Build;

import java.util.Locale;

public final class MiPushSdk {
    /** Capabilities the system push service offers: 524288 call kit. */
    private static final int[] CAPABILITIES = {524288};
    private static final MiPushSdk INSTANCE = new MiPushSdk();

    private MiPushSdk() {
    }

    public static MiPushSdk getInstance() {
        return INSTANCE;
    }

    /** Support is decided by the maker or brand (Xiaomi, Redmi, POCO). */
    public boolean isPushSupport(int capability) {
        String device = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (!device.contains("xiaomi") && !device.contains("redmi") && !device.contains("poco")) {
            return false;
        }
        for (int known : CAPABILITIES) {
            if (known == capability) {
                return true;
            }
        }
        return false;
    }
}
