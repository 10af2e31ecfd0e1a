/*
 * Handles a vendor push payload on Android by scheduling repeated runs of a fallback notification
 * cleaner, dropping chat pushes while the app is in the foreground, forwarding call pushes as
 * explicit broadcasts to a receiver in the same package, and otherwise posting a system
 * notification. The notification path ensures the default channel exists on Android 8+ and
 * attaches a launch PendingIntent carrying the raw payload. It also sets a badge number,
 * optionally loads an avatar as the large icon, and picks a notification ID. Badge state is shared
 * through the badge_count key in the vendor_push_kit preferences, which is either incremented
 * locally or overwritten by the payload's badge.
 */
package app.camerax

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.camera.ChannelHelper
import app.norriren.FallbackNotificationCleaner
import app.norriren.VendorChannels
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Vendor Push 通知分发：生成 builder、持久化 badge、推送到 system_call_kit 来电广播。
 */
object NorriRenNotifier {

    /** 检测 App 是否在前台 */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        // Any exception while querying the system is treated as not foreground, so a chat push
        // then falls through to a visible notification.
        return try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
            // runningAppProcesses may be null, and only a process whose name equals the package
            // name counts, so processes with other names never make this true.
            val procs = am.runningAppProcesses ?: return false
            val myPkg = context.packageName
            procs.any {
                it.processName == myPkg && it.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        } catch (e: Throwable) { false }
    }

    @JvmStatic
    fun showPushNotification(context: Context, payload: JSONObject) {
        // 收到推送立刻执行一次 cleaner，并在 1s/3s/6s 后再次执行
        val badgeForClean = payload.optInt("badge", -1)
        // The cleaner runs once now and three more times on the main looper at 1 s, 3 s and 6 s,
        // before any early return, so it still runs when the push is silenced or forwarded;
        // badgeForClean is -1 when the payload has no badge.
        val handler = Handler(Looper.getMainLooper())
        val cleaner = FallbackNotificationCleaner(context, badgeForClean)
        cleaner.invoke()
        for (ms in longArrayOf(1000, 3000, 6000)) {
            handler.postDelayed({ cleaner.invoke() }, ms)
        }

        // 前台静默：IM 已处理，跳过系统通知
        val pushType = payload.optString("type", "chat")
        if (pushType == "chat" && isAppInForeground(context)) {
            Log.i("NcNorriRen", "前台收到聊天直推，跳过系统通知（IM 已处理）")
            return
        }

        // 来电/结束来电 → 优先转发给 system_call_kit 的 BroadcastReceiver，不在此处构建 builder。
        if (pushType == "call" || pushType == "call.end") {
            val receiverPkg = context.packageName
            val receiverCls = "cc.zenletia.system_call_kit.CallPushReceiver"
            val receiver = ComponentName(receiverPkg, receiverCls)
            try {
                val pm = context.packageManager
                // Throws when the receiver is not declared, which jumps to the catch before any
                // broadcast is sent.
                pm.getReceiverInfo(receiver, 0)
                val ext = payload.optJSONObject("ext")
                val action = if (pushType == "call") {
                    "cc.zenletia.callpush.INCOMING"
                } else {
                    "cc.zenletia.callpush.END"
                }
                val intent = Intent(action).apply {
                    component = receiver
                    // Without an ext object the session extra is an empty string and the expire
                    // extra is 0.
                    putExtra("nc_session", ext?.optString("session_id") ?: "")
                    putExtra("nc_caller", payload.optString("title"))
                    putExtra("nc_avatar", payload.optString("avatar"))
                    putExtra("nc_expire", ext?.optLong("expire_ms") ?: 0L)
                }
                context.sendBroadcast(intent)
                Log.i("NcNorriRen", "来电推送已转发 system_call_kit: type=$pushType")
                return
            } catch (_: Exception) {
                // A failed call.end forward is dropped, while a failed incoming call falls through
                // to a regular notification.
                if (pushType == "call.end") {
                    return
                }
                // 来电转发失败（如 Receiver 未注册），降级为系统通知
            }
        }

        // ---- 构建系统通知 ----
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var _channelIds = VendorChannels.channelIds

        // Android 8+：确保统一通道已注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The default channel is recreated only when the manager no longer returns it, after
            // calling resetDefaultChannel.
            if (ChannelHelper.getDefaultChannel(notificationManager) == null) {
                ChannelHelper.resetDefaultChannel()
                notificationManager.createNotificationChannel(ChannelHelper.buildDefaultChannel())
            }
        }

        val title = payload.optString("title", "新消息")
        val body = payload.optString("body", "")

        // These flags bring an existing launch activity to the top instead of stacking a new one,
        // and the full payload JSON travels as nc_payload.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("nc_payload", payload.toString())
        }
        // The request code comes from the payload, so each notification keeps its own
        // PendingIntent and opens with its own nc_payload extra.
        val pendingIntent = PendingIntent.getActivity(context, payload.toString().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Android 8+ 使用通道 builder，低版本设置高优先级
        val notifBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelHelper.createBuilder(context)
        } else {
            // Below Android 8 there are no channels, so the builder's own PRIORITY_HIGH sets how
            // prominently the notification shows.
            @Suppress("DEPRECATION")
            Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH)
        }
        notifBuilder.apply {
            setSmallIcon(context.applicationInfo.icon)
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            setContentIntent(pendingIntent)
            setShowWhen(true)
        }
        var badgeCount = payload.optInt("badge", -1)

        // 推送没带 badge → 客户端累加（全局递增，不按会话）
        if (badgeCount < 0) {
            // With no badge in the payload and a stored count of 4, the count becomes 5 and is
            // saved, sent to the launcher and used as the notification number.
            val prefs = context.getSharedPreferences("vendor_push_kit", Context.MODE_PRIVATE)
            badgeCount = prefs.getInt("badge_count", 0)
            badgeCount += 1
            prefs.edit().putInt("badge_count", badgeCount).apply()
            BadgeUpdater.updateBadgeCount(context, badgeCount)
        }
        notifBuilder.setNumber(badgeCount)

        // 通知大图标：从 payload avatar URL 同步加载 Bitmap，结果缓存到 cacheDir
        val avatarUrl = payload.optString("avatar")
        if (!avatarUrl.isBlank()) {
            try {
                // The file name comes from the URL's hashCode, and a non-empty cached file is
                // decoded directly with no network access.
                val cached = File(context.cacheDir, "vpk_avatar_${avatarUrl.hashCode()}.img")
                val bitmap = if (cached.isFile && cached.length() > 0) {
                    BitmapFactory.decodeFile(cached.absolutePath)
                } else {
                    // 未命中缓存：下载并写入缓存文件
                    val conn = URL(avatarUrl).openConnection() as HttpURLConnection
                    conn.connectTimeout = 3000
                    conn.readTimeout = 5000
                    try {
                        conn.inputStream.use { ins ->
                            val bytes = ins.readBytes()
                            cached.writeBytes(bytes)
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        }
                    } finally {
                        conn.disconnect()
                    }
                }
                if (bitmap != null) notifBuilder.setLargeIcon(bitmap)
            } catch (e: Throwable) {
                Log.e("NcNorriRen", "头像加载失败: ${e.message}")
            }
        }

        // Other types, such as call.end or unknown ones, get no category.
        when (pushType) {
            "call" -> {
                notifBuilder.setCategory(Notification.CATEGORY_CALL)
            }
            "chat" -> {
                notifBuilder.setCategory(Notification.CATEGORY_MESSAGE)
            }
        }

        // All calls share one fixed ID, so a newer call notification replaces the older one. Other
        // types take the conversation ID from ext.na_conversation_id, else from the top-level conv
        // field. Masking with Int.MAX_VALUE clears the sign bit and OR 0x10000 sets bit 16, so a
        // hash of 1 gives 65537 and every such ID is at least 65536, above the call ID.
        val notifyId = when (pushType) {
            "call" -> 50193
            else -> {
                // 按会话 ID 生成 notifyId：同会话通知互相覆盖，不同会话各占一个 slot
                val ext = payload.optJSONObject("ext")
                val convId = ext?.optString("na_conversation_id")?.takeIf { it.isNotEmpty() }
                    ?: payload.optString("conv")
                (convId.hashCode() and Int.MAX_VALUE) or 0x10000
            }
        }
        notificationManager.notify(notifyId, notifBuilder.build())

        // 推送 payload 带 badge → 持久化并同步角标
        if (payload.optInt("badge", -1) >= 0) {
            context.getSharedPreferences("vendor_push_kit", Context.MODE_PRIVATE)
                .edit().putInt("badge_count", badgeCount).apply()
            BadgeUpdater.updateBadgeCount(context, badgeCount)
        }
        Log.i("NcNorriRen", "本地通知已投递: channel=zenletia_default title=$title badge=$badgeCount")
    }
}
