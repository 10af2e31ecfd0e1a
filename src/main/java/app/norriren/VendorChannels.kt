/*
 * On API 26 and later, deletes each listed legacy channel that exists. It then deletes and
 * recreates the default channel through ChannelHelper, because a channel's sound and importance
 * cannot be changed once created. Below API 26 it does nothing. An error at any step aborts the
 * remaining steps and is reported.
 */
package app.norriren

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.camera.ChannelHelper
import app.camerax.ErrorReporter

/**
 * 清理所有旧通道 ID, 然后重建聊天通道.
 * 只有聊天通道此前不存在时才输出 Info 级别日志.
 */
object VendorChannels {

    /** 需要清理的旧通道 ID */
    val channelIds: List<String> = listOf(
        "zenletia_default_v2",
        "zenletia_default_v3",
        "zenletia_system",
        "zenletia_interact",
        "zenletia_marketing",
    )

    fun ensureChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // 1) 清理旧通道
            for (id in channelIds) {
                if (manager.getNotificationChannel(id) != null) {
                    manager.deleteNotificationChannel(id)
                }
            }

            // 2) 删除已存在的聊天通道, 失败时忽略
            val channelWasAbsent = ChannelHelper.getDefaultChannel(manager) == null
            // Deletion errors are swallowed so recreation still runs. Absence was captured before
            // deleting, since afterwards it would always read as absent.
            try { ChannelHelper.deleteDefaultChannel(manager) } catch (ignored: Throwable) {}

            // 3) 创建聊天通道
            ChannelHelper.resetDefaultChannel()
            val channel = ChannelHelper.buildDefaultChannel()
            PushNotificationUtils.setChatDescription(channel)
            ChannelHelper.configureSound(channel)
            manager.createNotificationChannel(channel)

            // The channel is recreated on every call, so this logs only when it did not exist
            // before.
            if (channelWasAbsent) {
                Log.i(
                    "NorriRenKit",
                    "聊天渠道已创建: zenletia_default (importance=HIGH)",
                )
            }
        } catch (e: Throwable) {
            ErrorReporter.report("创建聊天渠道失败: ", e.message, "NorriRenKit")
        }
    }
}
