/*
 * Installs a process-wide uncaught-exception handler that wraps the previous default. Push
 * initialisation runs only when the stored privacy flag "agreed" is true. Each vendor block
 * matches the lowercased manufacturer or brand string and runs in its own try/catch, so a failure
 * is reported and the next block still runs. Three of the four blocks also require the main
 * process and credentials from manifest meta-data.
 */
package io.dcloud.zenletia

import android.app.ActivityManager
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Log
import app.camerax.ErrorReporter
import app.push.PushContextHolder
import app.norriren.VendorChannels
import camera.pigeon.CrashHandler
import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 应用进程入口：在 onCreate 安装全局 CrashHandler，
 * 并在用户同意隐私政策后按设备厂商初始化各家推送。
 */
class ZenleTiaApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // 注入全局崩溃捕获拦截器，保留原有的默认处理器
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The old handler is read before it is replaced, because afterwards it could no longer be
        // obtained.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(applicationContext, defaultHandler))

        // 用户未同意隐私政策时跳过全部推送初始化
        if (!applicationContext.getSharedPreferences("zenletia_privacy", MODE_PRIVATE)
                .getBoolean("agreed", false)
        ) {
            Log.i("ZenleTiaApp", "隐私政策未同意：跳过全部厂商推送初始化")
            // Returning here skips every push block below, but the crash handler above is already
            // installed.
            return
        }

        // 荣耀 Push：仅荣耀设备
        try {
            // orEmpty guards a null manufacturer. Unlike the later blocks, this one checks only
            // the manufacturer, not the brand, and does not check the process.
            val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
            if (manufacturer.contains("honor")) {
                val client = HonorPushClient.getInstance()
                if (client.checkSupportHonorPush(this)) {
                    client.init(this, false)
                    Log.i("ZenleTiaApp", "荣耀推送已初始化")
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable also catches Errors such as linkage failures, so a missing or
            // broken SDK only produces a report.
            ErrorReporter.report("荣耀推送初始化跳过: ", t.message, "ZenleTiaApp")
        }

        // 小米推送：仅小米/红米/POCO 设备且在主进程
        // 从 Manifest meta-data 读取 appId/appKey
        try {
            // Joining manufacturer and brand lets either one match, e.g. "Xiaomi Redmi" becomes
            // "xiaomi redmi". The test is a substring test.
            val brand = ("${Build.MANUFACTURER} ${Build.BRAND}").lowercase()
            if ((brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("poco"))
                && isMainProcess()
            ) {
                // A NameNotFoundException from this call falls through to the catch below.
                val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // ifBlank maps empty or whitespace values to null, so a blank id or key counts as
                // missing and registration is skipped.
                val appId = ai.metaData?.getString("com.xiaomi.mipush.appid")?.ifBlank { null }
                val appKey = ai.metaData?.getString("com.xiaomi.mipush.appkey")?.ifBlank { null }
                if (appId != null && appKey != null) {
                    MiPushClient.registerPush(this, appId, appKey)
                    Log.i("ZenleTiaApp", "小米推送已初始化")
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.report("小米推送初始化跳过: ", t.message, "ZenleTiaApp")
        }

        // vivo：仅 vivo/iQOO 设备且在主进程，meta-data 中配置了 api_key 时 initialize + turnOnPush
        try {
            val brand = ("${Build.MANUFACTURER} ${Build.BRAND}").lowercase()
            if ((brand.contains("vivo") || brand.contains("iqoo")) && isMainProcess()) {
                val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val vivoApiKey = ai.metaData?.getString("com.vivo.push.api_key")?.ifBlank { null }
                if (vivoApiKey != null) {
                    val pushClient = PushClient.getInstance(this)
                    // The privacy statement is marked agreed here because consent was already
                    // checked at the top of onCreate.
                    pushClient.initialize(PushConfig.Builder().agreePrivacyStatement(true).build())
                    pushClient.turnOnPush(PushContextHolder(2))
                    Log.i("ZenleTiaApp", "vivo 推送已初始化")
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.report("vivo 推送初始化跳过: ", t.message, "ZenleTiaApp")
        }

        // OPPO：创建通道 → SDK 校验环境 → register
        // appKey/appSecret 从 Manifest meta-data 读取
        try {
            val brand = ("${Build.MANUFACTURER} ${Build.BRAND}").lowercase()
            if ((brand.contains("oppo") || brand.contains("oneplus")
                    || brand.contains("realme") || brand.contains("oplus"))
                && isMainProcess()
            ) {
                val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // Reading with get and toString also accepts non-String values such as numbers,
                // which Bundle.getString would return as null.
                val oppoAppKey = ai.metaData?.get("com.oppo.push.app_key")?.toString()?.ifBlank { null }
                val oppoAppSecret = ai.metaData?.get("com.oppo.push.app_secret")?.toString()?.ifBlank { null }
                if (oppoAppKey != null && oppoAppSecret != null) {
                    // Channels are created before the SDK is initialised and before register runs.
                    VendorChannels.ensureChannels(this)
                    HeytapPushManager.init(this, false)
                    if (!HeytapPushManager.isSupportPush(this)) {
                        // When support is missing, this is only logged and register is skipped.
                        Log.i("ZenleTiaApp", "本机不支持 OPPO 推送（MCS 服务缺席）")
                    } else {
                        HeytapPushManager.register(this, oppoAppKey, oppoAppSecret, ZenletiaOppoPushCallback.INSTANCE)
                        Log.i("ZenleTiaApp", "OPPO 推送已初始化")
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.report("OPPO 推送初始化跳过: ", t.message, "ZenleTiaApp")
        }
    }

    /**
     * 判断当前是否为主进程。
     */
    fun isMainProcess(): Boolean {
        // A process counts as main only when an entry has both this pid and a process name equal
        // to the package name. An empty or null list, or any exception, gives false, which skips
        // the main-process-only blocks.
        return try {
            val pid = Process.myPid()
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            if (processes.isNullOrEmpty()) return false
            for (info in processes) {
                if (info.pid == pid && info.processName == packageName) return true
            }
            false
        } catch (_: Throwable) {
            false
        }
    }
}
