package app.camera

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.VibrationEffect
import android.provider.Settings

/**
 * The one helper of notification channel "zenletia_default", shared by calls and pushes. Channel
 * members need API 26; callers check the level.
 */
object ChannelHelper {
    const val DEFAULT_CHANNEL_ID = "zenletia_default"

    /** The call channel of earlier versions, which no prefix in CallNotifier covers. */
    const val LEGACY_CHANNEL_ID = "zenletia_call"

    /** Repeats the whole pattern from index 0 until cancelled. */
    @JvmStatic
    fun createVibrationEffect(pattern: LongArray): VibrationEffect = VibrationEffect.createWaveform(pattern, 0)

    @JvmStatic
    fun createBuilder(context: Context): Notification.Builder = Notification.Builder(context, DEFAULT_CHANNEL_ID)

    @JvmStatic
    fun getDefaultChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(DEFAULT_CHANNEL_ID)

    /** Nothing to prepare; callers run it before building the channel. */
    @JvmStatic
    fun resetDefaultChannel() {
    }

    @JvmStatic
    fun buildDefaultChannel(): NotificationChannel =
        NotificationChannel(DEFAULT_CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH)

    @JvmStatic
    fun configureSound(channel: NotificationChannel) {
        channel.setSound(
            Settings.System.DEFAULT_NOTIFICATION_URI,
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build(),
        )
    }

    @JvmStatic
    fun configureVibration(channel: NotificationChannel) {
        channel.enableVibration(true)
    }

    @JvmStatic
    fun deleteLegacyChannels(manager: NotificationManager) {
        manager.deleteNotificationChannel(LEGACY_CHANNEL_ID)
    }

    @JvmStatic
    fun deleteDefaultChannel(manager: NotificationManager) {
        manager.deleteNotificationChannel(DEFAULT_CHANNEL_ID)
    }

    /** Maximum priority, so a call pops up where no channel decides (before API 26). */
    @JvmStatic
    fun decorateBuilder(builder: Notification.Builder) {
        @Suppress("DEPRECATION")
        builder.setPriority(Notification.PRIORITY_MAX)
    }

    /** With the overlay card on screen, the notification alerts once only. */
    @JvmStatic
    fun applyOverlayFlags(builder: Notification.Builder) {
        builder.setOnlyAlertOnce(true)
    }
}
