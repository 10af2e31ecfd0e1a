/*
 * Loads a caller avatar on whatever thread runs this Runnable, reading a cache file keyed by the
 * URL's hash or else fetching it over HTTP. It then passes the bitmap to
 * CallNotifier.postIncomingNotification, or passes null on any failure. Before posting it rechecks
 * that the key is still in CallNotifier.notificationIds. If a call ended while the avatar loaded,
 * this leads to stopRinging instead of a notification.
 */
package app.callkit

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.camerax.ErrorReporter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 来电头像加载任务
 *
 * 在后台线程下载/读取头像图片, 完成后更新来电通知.
 * 图片加载失败时传 null 给 postIncomingNotification.
 *
 * @param context 应用上下文
 * @param url 头像 URL
 * @param key 来电标识
 * @param manager 通知管理器
 * @param title 通知标题
 * @param highPriority 是否高优先级
 * @param notificationId 通知 ID
 */
internal class AvatarNotificationTask(
    private val context: Context,
    private val url: String,
    private val key: String,
    private val manager: NotificationManager,
    private val title: String,
    private val highPriority: Boolean,
    private val notificationId: Int
) : Runnable {

    override fun run() {
        val bitmap: Bitmap? = try {
            // 按 URL 做缓存文件名, 同一头像只拉一次.
            val cacheDir = context.cacheDir
            // The same URL always yields the same file name; a zero-length file is not decoded and
            // is fetched again.
            val cacheFile = File(cacheDir, "sck_avatar_${url.hashCode()}.img")
            if (cacheFile.isFile && cacheFile.length() > 0) {
                // 缓存命中: 直读
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            } else {
                // 缓存未命中: 下载 + 落地缓存
                val connection = URL(url).openConnection() as HttpURLConnection
                // Timeouts are in milliseconds. If one expires it throws into the catch below,
                // which gives a null bitmap.
                connection.connectTimeout = 3000
                connection.readTimeout = 5000
                val bytes = try {
                    connection.inputStream.use { input ->
                        val data = input.readBytes()
                        cacheFile.writeBytes(data)
                        data
                    }
                } finally {
                    // Runs in finally after use has closed the stream, whether or not reading
                    // succeeded.
                    connection.disconnect()
                }
                // decodeByteArray returns null for data it cannot decode rather than throwing, so
                // bitmap can be null without a report.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        } catch (e: Throwable) {
            // Catching Throwable covers I/O, malformed URL and out-of-memory errors; the
            // notification still goes out, without an avatar.
            ErrorReporter.report("来电头像加载失败: ", e.message, "SystemCallKit")
            null
        }
        // 加载完成后再次校验来电是否仍在记录中
        if (CallNotifier.notificationIds.containsKey(key)) {
            CallNotifier.postIncomingNotification(context, manager, key, title, bitmap, highPriority, notificationId)
        } else {
            CallNotifier.stopRinging()
        }
    }
}
