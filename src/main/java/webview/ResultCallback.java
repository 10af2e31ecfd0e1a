package webview;

import app.camera.PigeonSupport;
import channels.Reply;

import kotlin.jvm.functions.Function1;

/**
 * Hands Dart's answer to a WebViewClient callback as a Result: [code, message, details] is a
 * failure, any other list a success, no answer a channel error. code names the channel asked.
 */
public final class ResultCallback implements Reply {
    public final int code;
    public final Function1<Object, Object> callback;

    public ResultCallback(int code, Function1<Object, Object> callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void handleReply(Object message) {
        String method;
        switch (code) {
            case 17:
                method = "onReceivedHttpError";
                break;
            case 24:
                method = "onReceivedRequestError";
                break;
            case 27:
                method = "onFormResubmission";
                break;
            case 28:
                method = "onReceivedSslError";
                break;
            default:
                method = "onScaleChanged";
                break;
        }
        callback.invoke(PigeonSupport.replyResult(message, "dev.flutter.pigeon.webview_flutter_android.WebViewClient." + method));
    }
}
