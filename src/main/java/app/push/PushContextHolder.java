package app.push;

import android.content.Context;
import android.util.Log;

import cc.zenletia.vendor_push_kit.ZenletiaMiPushReceiver;

import com.vivo.push.IPushActionListener;

import scheduler.Component;

/**
 * 2: vivo turnOnPush 启动回调（仅记录日志）; 8: CallbackHub 的传输组件提供者。
 * obtain 缓存小米接收器的 applicationContext。
 */
public final class PushContextHolder implements IPushActionListener {
    public final int kind;

    public PushContextHolder(int kind) {
        this.kind = kind;
    }

    /** Caches ctx's application context for Mi call messages, which carry none; returns the cached one. */
    public static Context obtain(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            if (app != null) {
                ZenletiaMiPushReceiver.appContext = app;
            }
        }
        return ZenletiaMiPushReceiver.appContext;
    }

    /** States 0, 1 and 1002 count as success, as on the Dart path. */
    @Override
    public void onStateChanged(int state) {
        if (state == 0 || state == 1 || state == 1002) {
            Log.i("ZenleTiaApp", "vivo turnOnPush 成功: state=" + state);
        } else {
            Log.w("ZenleTiaApp", "vivo turnOnPush 失败: state=" + state);
        }
    }

    public Object get() {
        return new Component();
    }
}
