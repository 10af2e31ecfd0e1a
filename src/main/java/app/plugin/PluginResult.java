package app.plugin;

import android.os.Handler;
import android.os.Looper;

import app.callkit.CallbackRunnable;

import io.flutter.plugin.common.MethodChannel;

/** A method result that may be answered from any thread: every answer reaches delegate on the main thread. */
public final class PluginResult implements MethodChannel.Result {
    public final MethodChannel.Result delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PluginResult(MethodChannel.Result delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        handler.post(() -> delegate.success(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(new CallbackRunnable(this, errorCode, errorMessage, errorDetails, 2));
    }

    @Override
    public void notImplemented() {
        handler.post(delegate::notImplemented);
    }
}
