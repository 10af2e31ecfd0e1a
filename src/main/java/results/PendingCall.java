/*
 * Keeps a method call together with its result, so that a later failure can be reported back to
 * the caller.
 */
package results;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * A method call waiting for its answer.
 */
public final class PendingCall {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public PendingCall(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.result = result;
    }

    /**
     * Uses the method name as the message and the throwable's full stack trace as the details.
     */
    public void fail(Throwable th) {
        result.error("Exception encountered", call.method, Log.getStackTraceString(th));
    }
}
