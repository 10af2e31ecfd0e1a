package webview

import channels.Reply
import pigeon.PigeonException

/**
 * Hands Dart's answer to a WebViewClient callback as a Result: [code, message, details] is a
 * failure, any other list a success, no answer a channel error. [code] names the channel asked.
 */
class ResultCallback(val code: Int, val callback: (Any?) -> Any?) : Reply {

    override fun handleReply(message: Any?) {
        val channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient." + when (code) {
            17 -> "onReceivedHttpError"
            24 -> "onReceivedRequestError"
            27 -> "onFormResubmission"
            28 -> "onReceivedSslError"
            else -> "onScaleChanged"
        }
        val result = if (message is List<*>) {
            if (message.size > 1) {
                Result.failure(PigeonException(message[0] as String, message[1] as String, message[2] as String?))
            } else {
                Result.success(Unit)
            }
        } else {
            Result.failure(PigeonException("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
        }
        callback(result)
    }
}
