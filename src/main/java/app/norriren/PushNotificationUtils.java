/*
 * Static helpers that each forward to one Android or JDK call: notification channels and builders,
 * receiver registration, audio-focus request builders, Locale ranges and symbolic links. The mute
 * channel helpers make a minimum-importance channel with a fixed display name. The availability
 * channel takes its name from the caller and uses high importance. The class holds no state. The
 * channel getters return null for an id not yet registered with the NotificationManager.
 */
package app.norriren;

import app.billing.BillingBroadcastReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Locale;

/**
 * The id strings tie callers together: "zenletia_mute" at the builder, creator and getter must stay
 * identical, as must the availability id in its creator and getter.
 */
public abstract class PushNotificationUtils {

    // 清除通知通道声音
    public static void clearSound(NotificationChannel channel) {
        // Passing null for both the sound URI and the audio attributes leaves the channel silent.
        // The app cannot change a channel's sound once the channel is registered, so this must run
        // before registration.
        channel.setSound(null, null);
    }

    // 注册 Play Billing 广播接收器（需 Play Billing 广播权限）
    public static void registerPlayBillingReceiver(Context context, BillingBroadcastReceiver receiver,
                                                    IntentFilter filter, int flags) {
        // Only broadcasters holding the named Play Billing permission can deliver to this
        // receiver. The null scheduler makes onReceive run on the main thread, and flags carries
        // the exported or not-exported choice.
        context.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    // 禁用通知通道震动
    public static void disableVibration(NotificationChannel channel) {
        // Like clearSound, this only takes effect before the channel is registered.
        channel.enableVibration(false);
    }

    // 创建使用静音通道的通知构建器
    public static Notification.Builder createMuteNotificationBuilder(Context context) {
        // Notifications posted to a channel id that has not been created are dropped by the
        // system.
        return new Notification.Builder(context, "zenletia_mute");
    }

    // 创建静音通知通道
    public static NotificationChannel createMuteChannel() {
        // IMPORTANCE_MIN shows entries only in the notification shade, with no sound and no
        // status-bar icon.
        return new NotificationChannel("zenletia_mute", "通知同步", NotificationManager.IMPORTANCE_MIN);
    }

    // 获取静音通知通道
    public static NotificationChannel getMuteChannel(NotificationManager notifMgr) {
        return notifMgr.getNotificationChannel("zenletia_mute");
    }

    // 创建 GMS 可用性通知通道
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability",
                name, NotificationManager.IMPORTANCE_HIGH);
    }

    // 创建 AUDIOFOCUS_GAIN 类型的音频焦点请求构建器
    public static android.media.AudioFocusRequest.Builder createDefaultAudioFocusBuilder() {
        // AUDIOFOCUS_GAIN asks for focus of unknown duration.
        return new android.media.AudioFocusRequest.Builder(android.media.AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The Builder throws IllegalArgumentException if audioFocusType is not one of the AudioManager
     * AUDIOFOCUS_GAIN constants.
     */
    public static android.media.AudioFocusRequest.Builder createAudioFocusBuilder(int audioFocusType) {
        return new android.media.AudioFocusRequest.Builder(audioFocusType);
    }

    public static android.media.AudioFocusRequest.Builder acceptDelayedFocusGain(android.media.AudioFocusRequest.Builder builder) {
        // This lets requestAudioFocus answer AUDIOFOCUS_REQUEST_DELAYED instead of failing.
        // build() then throws IllegalStateException unless an OnAudioFocusChangeListener was also
        // set on the builder.
        return builder.setAcceptsDelayedFocusGain(true);
    }

    // 创建语言范围
    public static Locale.LanguageRange createLanguageRange(String tag) {
        // Throws IllegalArgumentException for an invalid range. The range gets the maximum weight,
        // 1.0.
        return new Locale.LanguageRange(tag);
    }

    // 空操作
    public static void doNothing() {}

    // 设置通知 800 毫秒后超时取消
    public static void setAutoDismissTimeout(Notification.Builder notifBuilder) {
        // The system cancels the notification 800 ms after it is posted, unless it was already
        // cancelled.
        notifBuilder.setTimeoutAfter(800L);
    }

    // 设置通知通道描述（聊天消息提醒）
    public static void setChatDescription(NotificationChannel channel) {
        channel.setDescription("聊天消息提醒：新消息横幅 / 声音 / 振动");
    }

    // 按 flags 注册广播接收器（无权限要求）
    public static void registerBroadcastReceiver(Context context, BillingBroadcastReceiver receiver,
                                                   IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    // 放弃音频焦点
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest focusRequest) {
        // Pass the same AudioFocusRequest object that was used to request focus.
        audioManager.abandonAudioFocusRequest(focusRequest);
    }

    // 设置通知通道的显示名
    public static void setChannelName(String name, NotificationChannel channel) {
        // Unlike sound and vibration, the name can still change on an existing channel by
        // registering the channel again.
        channel.setName(name);
    }

    // 创建符号链接；受检异常不经包装直接抛出
    public static void createSymbolicLink(Path path1, Path path2, FileAttribute[] fileAttributeArray) {
        try {
            // path1 is the link that gets created and path2 is the target it points to. If path1
            // already exists, this throws FileAlreadyExistsException.
            Files.createSymbolicLink(path1, path2, fileAttributeArray);
        } catch (Throwable th) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that this path
            // ends, so callers receive the original exception even though the method declares no
            // throws clause.
            throw sneakyThrow(th);
        }
    }

    // 获取 GMS 可用性通道
    public static NotificationChannel getAvailabilityChannel(NotificationManager notifMgr) {
        return notifMgr.getNotificationChannel("com.google.android.gms.availability");
    }

    // 绕过受检异常声明，原样抛出任意 Throwable
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the checked
        // exception passes through unchanged.
        throw (T) thrown;
    }
}
