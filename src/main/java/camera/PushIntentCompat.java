/*
 * The typed getSerializableExtra gives null when the intent has no such extra or it holds another
 * type, and it exists only from API 33.
 */
package camera;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

/** API 33+ 的类型化读取：小米点击启动时放在 "key_message" 的消息。 */
public final class PushIntentCompat {
    private PushIntentCompat() {
    }

    public static MiPushMessage getParcelableMessage(Intent intent) {
        return intent.getSerializableExtra("key_message", MiPushMessage.class);
    }
}
