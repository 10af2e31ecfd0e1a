/*
 * Serves the Flutter method channel "vendor_push_kit/methods": it keeps a privacy flag, checks and
 * opens notification settings, posts a consent notification, resets the badge, and fetches push
 * tokens from Huawei, Honor, Xiaomi, vivo and OPPO. Each token request first checks the
 * manufacturer or brand string and any required manifest meta-data. A notification-open intent is
 * parsed into a map, stored in pendingNotification and also pushed to Dart. onAttachedToEngine
 * must run first, because appContext and channel are set there and the handlers depend on them.
 * The companion instance points to the attached plugin until it is detached.
 */
package app.norriren

import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import camera.InitRetryTask
import app.camera.ChannelHelper
import camera.PushIntentCompat
import app.camerax.BadgeUpdater
import app.camerax.ErrorReporter
import app.channel.CallbackHub
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel
import tasks.CallTimeoutTask
import cc.zenletia.vendor_push_kit.ZenletiaOppoPushCallback
import cc.zenletia.vendor_push_kit.ZenletiaVivoPushReceiver
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.api.MiPushSdk
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import org.json.JSONObject

class NorriRenKitPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    companion object {
        @JvmStatic
        @Volatile
        var instance: NorriRenKitPlugin? = null

        @JvmStatic
        fun parsePayload(payload: String?): HashMap<String, Any?>? = try {
            val json = JSONObject(payload)
            HashMap<String, Any?>().apply {
                this["extraMap"] = json.optJSONObject("ext")?.toString().orEmpty()
                this["title"] = json.optString("title")
                this["body"] = json.optString("body")
            }
        } catch (t: Throwable) {
            ErrorReporter.report("通知 payload 解析失败: ", t.message, "NorriRenKit")
            null
        }
    }

    /**
     * The channel is null before attach and after detach. Calls through channel?. then do nothing,
     * while handleOpenedIntent still stores the map.
     */
    var channel: MethodChannel? = null
    lateinit var appContext: Context
    /**
     * Holds the most recent opened notification until Dart takes it. A newer open overwrites an
     * untaken one.
     */
    var pendingNotification: Map<String, Any?>? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Prefers the "nc_payload" string extra. Otherwise it reads the MiPushMessage content: through
     * PushIntentCompat on API 33 and up, or through the deprecated getSerializableExtra below
     * that. Any exception, or no content at all, returns without touching state.
     */
    fun handleOpenedIntent(intent: Intent?) {
        if (intent == null) return
        val ncPayload = intent.getStringExtra("nc_payload")
        val content = ncPayload
            ?: try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PushIntentCompat.getParcelableMessage(intent)?.content
                } else {
                    @Suppress("DEPRECATION")
                    (intent.getSerializableExtra("key_message") as? MiPushMessage)?.content
                }
            } catch (t: Throwable) {
                null
            } ?: return
        // Removes only the extra that was consumed. A later call on the same Intent object then
        // finds nothing and returns early, so one open is not reported twice.
        if (ncPayload != null) intent.removeExtra("nc_payload") else intent.removeExtra("key_message")
        val map = parsePayload(content) ?: return
        // The map is stored before invokeMethod, so Dart can still pull it with
        // takePendingNotification if its handler was not listening yet. A null callback discards
        // the reply.
        pendingNotification = map
        channel?.invokeMethod("onNotificationOpened", map, null)
    }

    /**
     * The meta-data value is cut after "appid=" and trimmed, so "appid=10086 " gives "10086". If
     * the marker is missing, substringAfter keeps the whole string. A blank value or any exception
     * gives null, and the exception is reported.
     */
    fun readHmsAppId(): String? = try {
        val ai = appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
        (ai.metaData?.get("com.huawei.hms.client.appid"))?.toString()
            ?.substringAfter("appid=")?.trim()?.takeIf { !it.isNullOrBlank() }
    } catch (t: Throwable) {
        ErrorReporter.report("读取 HMS appId 失败: ", t.message, "NorriRenKit")
        null
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        // appContext is lateinit, so it must be assigned before any method call can arrive on the
        // channel.
        appContext = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "vendor_push_kit/methods").also {
            it.setMethodCallHandler(this)
        }
        instance = this
        val h = Handler(Looper.getMainLooper())
        // 立即执行一次，并在 1s / 3s / 6s 后各重试一次
        val cleaner = FallbackNotificationCleaner(appContext, -1)
        // The cleaner runs once now. Three more runs are then posted on a separate main-looper
        // handler, at 1000, 3000 and 6000 ms after attach.
        cleaner.invoke()
        longArrayOf(1000L, 3000L, 6000L).forEach { h.postDelayed(InitRetryTask(6, cleaner), it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Detaching clears only the handler, the channel and instance. appContext and
        // pendingNotification keep their values.
        channel?.setMethodCallHandler(null)
        channel = null
        instance = null
    }

    /**
     * Each branch replies through result. The token branches that hand result to another object
     * (CallTimeoutTask, PushTokenCallback, CallbackHub, PushResultTask) do not reply themselves on
     * that path.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isPrivacyAgreed" -> {
                // The flag lives in the "zenletia_privacy" preferences under "agreed" and defaults
                // to false. agreePrivacy writes it with apply(), which updates the in-memory value
                // at once and saves to disk asynchronously.
                val sp = appContext.applicationContext.getSharedPreferences("zenletia_privacy", Context.MODE_PRIVATE)
                result.success(sp.getBoolean("agreed", false))
            }
            "agreePrivacy" -> {
                appContext.applicationContext.getSharedPreferences("zenletia_privacy", Context.MODE_PRIVATE)
                    .edit().putBoolean("agreed", true).apply()
                result.success(null)
            }
            "clearAllNotifications" -> {
                (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                result.success(null)
            }
            "isFoldable" -> {
                val supported = try {
                    // Foldable support is judged only from the hinge-angle sensor feature. A
                    // failed query is reported and treated as false.
                    appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
                } catch (t: Throwable) {
                    ErrorReporter.report("折叠屏特征查询失败: ", t.message, "NorriRenKit")
                    false
                }
                result.success(supported)
            }
            "takePendingNotification" -> {
                // Read and clear, so the stored notification reaches Dart at most once through
                // this call.
                val pending = pendingNotification
                pendingNotification = null
                result.success(pending)
            }
            "getHuaweiPushToken" -> {
                // The Huawei branch also accepts Honor devices, because it matches "huawei" or
                // "honor" in the manufacturer.
                val mf = "${Build.MANUFACTURER}".lowercase()
                if (!mf.contains("huawei") && !mf.contains("honor")) {
                    result.success(null); return
                }
                // The token is fetched off the main thread. CallTimeoutTask owns replying to result
                // on this path.
                Thread(CallTimeoutTask(this, 7, result)).start()
            }
            "getHonorPushToken" -> {
                // The branch matches only the manufacturer, not the brand. If Honor push is
                // unsupported it replies null. Otherwise it initializes the client, then asks for
                // the token through PushTokenCallback. Any exception replies null.
                val mf = "${Build.MANUFACTURER}".lowercase()
                if (!mf.contains("honor")) {
                    result.success(null); return
                }
                try {
                    val client = HonorPushClient.getInstance()
                    if (!client.checkSupportHonorPush(appContext)) {
                        Log.i("NorriRenKit", "本机不支持荣耀推送（老荣耀/无服务）")
                        result.success(null); return
                    }
                    client.init(appContext, false)
                    client.getPushToken(PushTokenCallback(this, result, 0))
                } catch (t: Throwable) {
                    ErrorReporter.report("荣耀 token 获取异常: ", t.message, "NorriRenKit")
                    result.success(null)
                }
            }
            "isHonorVoipSupported" -> {
                val mf = "${Build.MANUFACTURER}".lowercase()
                // The result is true only on an Honor manufacturer where both
                // checkSupportHonorPush and isPushSupport(2) pass. Any exception is reported and
                // gives false.
                val supported = if (mf.contains("honor")) {
                    try {
                        val client = HonorPushClient.getInstance()
                        client.checkSupportHonorPush(appContext)
                            && client.isPushSupport(2)
                    } catch (t: Throwable) {
                        ErrorReporter.report("荣耀 VoIP 能力探测失败: ", t.message, "NorriRenKit")
                        false
                    }
                } else false
                result.success(supported)
            }
            "isNotificationEnabled" -> {
                val named = call.argument<String?>("channelId")
                val enabled = try {
                    val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Worked cases: app-level notifications off gives false without a channel
                    // lookup. On API 26+, a channel with IMPORTANCE_NONE gives false. A channel
                    // that was never created counts as on. Below API 26 only the app-level switch
                    // counts.
                    val sys = nm.areNotificationsEnabled()
                    // An empty or missing channelId falls back to "zenletia_default", the same
                    // default used by "openNotificationSettings".
                    val cid = if (named.isNullOrEmpty()) "zenletia_default" else named
                    val ch = if (sys && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.getNotificationChannel(cid) else null
                    val chOn = ch == null || ch.importance != NotificationManager.IMPORTANCE_NONE
                    sys && chOn
                } catch (t: Throwable) {
                    // If the query fails, the result is true, so Dart assumes notifications are
                    // enabled.
                    ErrorReporter.report("查询通知开关失败: ", t.message, "NorriRenKit"); true
                }
                result.success(enabled)
            }
            "openNotificationSettings" -> {
                val named = call.argument<String?>("channelId")
                try {
                    // On API 26+ the settings page for the chosen channel opens, and earlier
                    // versions get the app-level page. FLAG_ACTIVITY_NEW_TASK is needed because
                    // the activity is started from the application context. Failures are only
                    // reported, and the reply is null in every case.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val cid = if (named.isNullOrEmpty()) "zenletia_default" else named
                        Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, appContext.packageName)
                            .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, cid)
                    } else {
                        Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, appContext.packageName)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                } catch (t: Throwable) {
                    ErrorReporter.report("打开通知设置失败: ", t.message, "NorriRenKit")
                }
                result.success(null)
            }
            "triggerNotificationConsent" -> {
                try {
                    val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val enabled = nm.areNotificationsEnabled()
                    // Nothing is posted when notifications are already enabled. Otherwise the
                    // channels are ensured, and one auto-cancelling notification is posted with
                    // the fixed id 49374, so a repeat call replaces it rather than stacking.
                    if (!enabled) {
                        VendorChannels.ensureChannels(appContext)
                        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ChannelHelper.createBuilder(appContext)
                        } else {
                            @Suppress("DEPRECATION") Notification.Builder(appContext)
                        }
                        builder.setSmallIcon(appContext.applicationInfo.icon)
                            .setContentTitle("示例应用")
                            .setContentText("新消息将在这里提醒您")
                            .setAutoCancel(true)
                        nm.notify(49374, builder.build())
                        Log.i("NorriRenKit", "已发出通知授权触发通知（EMUI 应弹出允许/拒绝框）")
                    }
                } catch (t: Throwable) {
                    ErrorReporter.report("触发通知授权失败: ", t.message, "NorriRenKit")
                }
                result.success(null)
            }
            "resetVendorBadge" -> {
                // The stored count under "badge_count" is zeroed before the launcher badge is set
                // to 0, so both agree.
                appContext.getSharedPreferences("vendor_push_kit", Context.MODE_PRIVATE)
                    .edit().putInt("badge_count", 0).apply()
                BadgeUpdater.updateBadgeCount(appContext, 0)
                result.success(null)
            }
            "ensureNotificationChannels" -> {
                // Both ensureNotificationChannels and ensureChatChannel call the same
                // ensureChannels routine.
                VendorChannels.ensureChannels(appContext)
                result.success(null)
            }
            "ensureChatChannel" -> {
                VendorChannels.ensureChannels(appContext)
                result.success(null)
            }
            "getApnsToken" -> result.success(null)

            "getAndroidId" -> {
                // An empty ANDROID_ID is returned as null. A read failure is reported and also
                // gives null.
                val id = try { Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotEmpty() } } catch (t: Throwable) { ErrorReporter.report("读取 Android ID 失败: ", t.message, "NorriRenKit"); null }
                result.success(id)
            }

            // 获取小米推送 regId：非小米机型直接返回 null；
            // manifest 缺 com.xiaomi.mipush.appid / appkey meta-data 时记录日志并返回 null。
            "getXiaomiPushToken" -> {
                // Manufacturer and brand are joined, so a device whose brand alone is "Redmi" or
                // "POCO" still matches.
                val mf = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                if (!mf.contains("xiaomi") && !mf.contains("redmi") && !mf.contains("poco")) {
                    result.success(null)
                } else {
                    try {
                        val appId = readMetaData("com.xiaomi.mipush.appid")
                        val appKey = readMetaData("com.xiaomi.mipush.appkey")
                        if (appId == null || appKey == null) {
                            Log.i("NorriRenKit", "manifest 缺 MIPUSH appId/appKey meta-data")
                            result.success(null)
                        } else {
                            MiPushClient.registerPush(appContext, appId, appKey)
                            // getRegId is read right after registerPush with no wait for a
                            // callback, so Dart gets whatever value it returns at that moment,
                            // including null.
                            val regId = MiPushClient.getRegId(appContext)
                            // 探测 CALLKIT (524288) 能力，仅记录日志
                            try {
                                val supported = MiPushSdk.getInstance().isPushSupport(524288)
                                Log.i("NorriRenKit", "小米 VoIP 能力 isPushSupport(CALLKIT)=$supported")
                            } catch (t: Throwable) {
                                Log.i("NorriRenKit", "小米 VoIP 能力探测失败: ${t.message}")
                            }
                            // 切到主线程回调 Result
                            mainHandler.post { result.success(regId) }
                        }
                    } catch (t: Throwable) {
                        // 读 meta-data / registerPush / getRegId 任一异常统一返回 null
                        ErrorReporter.report("小米 regId 获取失败: ", t.message, "NorriRenKit")
                        result.success(null)
                    }
                }
            }

            "getVivoPushToken" -> {
                // Manufacturer and brand are checked for "vivo" or "iqoo". The api_key and app_id
                // meta-data are only checked for presence; they are not passed to the client here.
                val mf = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                if (!mf.contains("vivo") && !mf.contains("iqoo")) {
                    result.success(null)
                } else {
                    try {
                        val apiKey = readMetaData("com.vivo.push.api_key")
                        val appId = readMetaData("com.vivo.push.app_id")
                        if (apiKey == null || appId == null) {
                            Log.i("NorriRenKit", "manifest 缺 vivo api_key/app_id meta-data")
                            result.success(null)
                        } else {
                            val push = PushClient.getInstance(appContext)
                            if (!push.isSupport) {
                                Log.i("NorriRenKit", "本机不支持 vivo 推送")
                                result.success(null)
                            } else {
                                // initialize is called with the privacy statement marked as
                                // agreed. If it fails, the branch replies null and the return
                                // leaves onMethodCall at once.
                                try { push.initialize(PushConfig.Builder().agreePrivacyStatement(true).build()) } catch (t: Throwable) {
                                    Log.w("NorriRenKit", "vivo initialize 失败: ${t.message}")
                                    result.success(null)
                                    return
                                }
                                val cached = ZenletiaVivoPushReceiver.regId
                                // A non-empty regId cached by ZenletiaVivoPushReceiver is returned
                                // directly. Otherwise turnOnPush gets a CallbackHub that holds
                                // result.
                                if (!cached.isNullOrEmpty()) {
                                    result.success(cached)
                                } else {
                                    push.turnOnPush(CallbackHub(this, push, result, 6))
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.report("vivo regId 获取失败: ", t.message, "NorriRenKit")
                        result.success(null)
                    }
                }
            }

            "getOppoPushToken" -> {
                val mf = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
                // Matches "oppo", "oneplus", "realme" or "oplus" in manufacturer or brand.
                if (!mf.contains("oppo") && !mf.contains("oneplus") && !mf.contains("realme") && !mf.contains("oplus")) {
                    result.success(null)
                } else {
                    try {
                        val appKey = readMetaData("com.oppo.push.app_key")
                        val appSecret = readMetaData("com.oppo.push.app_secret")
                        if (appKey == null || appSecret == null) {
                            Log.i("NorriRenKit", "manifest 缺 OPPO app_key/app_secret meta-data")
                            result.success(null)
                        } else {
                            // Order here: channels, SDK init, support check, then the token. If
                            // the support check fails, the reply is null and no registration is
                            // attempted.
                            VendorChannels.ensureChannels(appContext)
                            HeytapPushManager.init(appContext, false)
                            if (!HeytapPushManager.isSupportPush(appContext)) {
                                Log.i("NorriRenKit", "本机不支持 OPPO 推送（MCS 服务缺席）")
                                result.success(null)
                            } else {
                                val cachedRegId: String? = ZenletiaOppoPushCallback.regId
                                // Any non-null cached regId is returned as is, without calling the
                                // SDK.
                                if (cachedRegId != null) {
                                    result.success(cachedRegId)
                                } else {
                                    var regId: String? = null
                                    try {
                                        // An exception from getRegisterID is handled as if there
                                        // were no id, which leads to the register path below.
                                        regId = HeytapPushManager.getRegisterID()
                                    } catch (t: Throwable) {
                                        regId = null
                                    }
                                    if (!regId.isNullOrEmpty()) {
                                        if (regId.isNotEmpty()) {
                                            // A non-empty id from getRegisterID is cached on
                                            // ZenletiaOppoPushCallback, so a later call returns it
                                            // from the cache.
                                            ZenletiaOppoPushCallback.regId = regId
                                        }
                                        result.success(regId)
                                    } else {
                                        // The pending task is posted to the callback's handler before
                                        // register is called.
                                        ZenletiaOppoPushCallback.mainHandler.post(PushResultTask(result, 0))
                                        HeytapPushManager.register(appContext, appKey, appSecret, ZenletiaOppoPushCallback.INSTANCE)
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.report("OPPO regId 获取失败: ", t.message, "NorriRenKit")
                        result.success(null)
                    }
                }
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Bundle values that are not strings, such as a numeric id 12345, become "12345" through
     * toString. The value is trimmed, and an empty result gives null. A failed lookup is logged
     * with its key, and the result is null.
     */
    fun readMetaData(key: String): String? = try {
        val ai = appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
        (ai.metaData?.get(key))?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    } catch (t: Throwable) {
        Log.w("NorriRenKit", "读取 meta-data 失败: $key ${t.message}")
        null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The launching activity's intent is checked on attach, so a notification tap that started
        // the app is captured even before Dart is listening.
        handleOpenedIntent(binding.activity.intent)
    }
    /**
     * Configuration changes and activity detach do nothing, and pendingNotification keeps its
     * value across them.
     */
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {}
}
