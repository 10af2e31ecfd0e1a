/*
 * Runs as a no-argument function. On API 26 and later it creates the mute channel if it is absent.
 * It then builds one notification builder, posts and cancels each collected ID, and finally
 * restores the badge count from SharedPreferences. Any failure stops the remaining steps and is
 * reported.
 */
package app.norriren

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.camera.ChannelHelper
import app.camerax.BadgeUpdater
import app.camerax.ErrorReporter

/**
 * 清理兜底通知: 对收集到的每个兜底通知 ID 先 notify 一条静音通知再 cancel,
 * 最后按保存的角标数刷新角标.
 */
internal class FallbackNotificationCleaner(
    private val context: Context,
    private val slot: Int,
) : () -> Unit {
    override fun invoke() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // Channel APIs exist only from API 26, so older devices skip channel setup and use a
            // PRIORITY_MIN legacy builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                PushNotificationUtils.getMuteChannel(manager) == null
            ) {
                ChannelHelper.resetDefaultChannel()
                val mute = PushNotificationUtils.createMuteChannel()
                PushNotificationUtils.clearSound(mute)
                PushNotificationUtils.disableVibration(mute)
                manager.createNotificationChannel(mute)
            }
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PushNotificationUtils.createMuteNotificationBuilder(context)
            } else {
                @Suppress("DEPRECATION")
                val legacy = Notification.Builder(context)
                legacy.setPriority(Notification.PRIORITY_MIN)
                legacy
            }
            PushNotificationUtils.setAutoDismissTimeout(
                builder.setSmallIcon(context.applicationInfo.icon)
                    .setOnlyAlertOnce(true)
            )
            // ID 20035 is always included; the sorted set drops duplicates and yields IDs in
            // ascending order.
            val ids = sortedSetOf(20035)
            // slot maps into 20036..24131, wrapping every 4096: slot 1 gives 20036, slot 4096
            // gives 24131, and slot 4097 gives 0 + 20036 = 20036 again. A slot of 0 or less adds
            // nothing.
            if (slot > 0) ids.add((slot - 1) % 4096 + 20036)
            for (active in manager.getActiveNotifications()) {
                // Active notifications anywhere in that same range are swept too, not only the
                // current slot's ID.
                if (active.getId() in 20036 until 24132) {
                    ids.add(active.getId())
                }
            }
            for (id in ids) {
                // Each ID gets a fresh build() of the shared builder and is cancelled right after.
                manager.notify(id, builder.build())
                manager.cancel(id)
            }
            // The badge count falls back to 0 when none was saved.
            BadgeUpdater.updateBadgeCount(
                context,
                context.getSharedPreferences("vendor_push_kit", Context.MODE_PRIVATE).getInt("badge_count", 0),
            )
        } catch (e: Throwable) {
            ErrorReporter.report("清理兜底通知失败: ", e.message, "NcNorriRen")
        }
    }
}
