/*
 * Sets the launcher badge number to count through vendor content providers, catching failures from
 * detection and provider calls instead of passing them on. Oplus-family devices, matched on
 * manufacturer or brand, get only the com.android.badge call. Other devices get a bundle with the
 * package, the launch class and count. That bundle goes to the hihonor and then the Huawei
 * provider on HONOR devices, or to the Huawei one alone, stopping at the first non-null reply.
 */
package app.camerax;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class BadgeUpdater {

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static void updateBadgeCount(Context context, int count) {
        Intrinsics.checkNotNullParameter(context, "context");

        boolean isOplus = false;
        try {
            // Null Build fields become empty strings, and lowercasing with Locale.ROOT keeps the
            // match the same under any device locale; e.g. manufacturer "OnePlus" and brand
            // "OnePlus" give "oneplus oneplus", which matches.
            String manufacturer = (Build.MANUFACTURER != null) ? Build.MANUFACTURER : "";
            String brand = (Build.BRAND != null) ? Build.BRAND : "";
            String platformId = (manufacturer + " " + brand).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(platformId, "toLowerCase(...)");
            isOplus = kotlin.text.StringsKt.contains(platformId, "oppo", false) || kotlin.text.StringsKt.contains(platformId, "oneplus", false) || kotlin.text.StringsKt.contains(platformId, "realme", false) || kotlin.text.StringsKt.contains(platformId, "oplus", false);
        } catch (Throwable th) {
        }

        // This branch returns whether or not the provider call worked, so the generic providers
        // are never tried on these devices.
        if (isOplus) {
            // OPPO/OnePlus/realme 设备通过 com.android.badge provider 设置角标
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("app_badge_count", count);
                context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, bundle);
            } catch (Throwable th) {
            }
            return;
        }

        // 对于一般设备，尝试使用标准 ContentProvider 方式
        Bundle bundle;
        try {
            // A missing launch intent, component or class name ends the method quietly, without a
            // report, since the bundle needs the launch activity's class.
            Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launcherIntent == null) {
                return;
            }
            ComponentName component = launcherIntent.getComponent();
            if (component == null) {
                return;
            }
            String className = component.getClassName();
            if (className == null) {
                return;
            }
            bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", className);
            bundle.putInt("badgenumber", count);
        } catch (Throwable th) {
            ErrorReporter.report("角标更新失败: ", th.getMessage(), "NorriRenBadge");
            return;
        }

        boolean isHonor = false;
        try {
            // Only the manufacturer is tested here, while the Oplus test also read the brand.
            String lowerCase = ((Build.MANUFACTURER != null) ? Build.MANUFACTURER : "").toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            isHonor = kotlin.text.StringsKt.contains(lowerCase, "honor", false);
        } catch (Throwable th) {
        }

        try {
            // HONOR 设备先尝试 hihonor provider，再尝试 Huawei provider
            List<String> providerUriStrings = isHonor ? kotlin.collections.CollectionsKt.listOf(new String[]{"content://com.hihonor.android.launcher.settings/badge/", "content://com.huawei.android.launcher.settings/badge/"}) : ListHelpers.singletonList2("content://com.huawei.android.launcher.settings/badge/");

            // If every provider returns null or throws, the loop ends and the method returns with
            // nothing reported.
            for (String uriString : providerUriStrings) {
                try {
                    Uri uri = Uri.parse(uriString);
                    // A null reply counts as not handled and moves on to the next URI; any
                    // non-null Bundle ends the method.
                    if (context.getContentResolver().call(uri, "change_badge", null, bundle) == null) {
                        continue;
                    }
                    return;
                } catch (Throwable th) {
                    // 当前 provider 不可用时尝试下一个
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report("角标更新失败: ", th.getMessage(), "NorriRenBadge");
        }
    }
}
