package app.camera

import android.util.Log
import app.camerax.CodecBinding
import java.util.Collections
import pigeon.PigeonException

/** Helpers of the pigeon channels and codecs: field descriptors, error replies and message texts. */
object PigeonSupport {

    /** Starts a field descriptor holding one property: [type] bound to [binding]. */
    @JvmStatic
    fun withProperty(type: Class<*>, binding: CodecBinding): MutableMap<Class<*>, Any> = hashMapOf(type to binding)

    /** Freezes a field descriptor. */
    @JvmStatic
    fun build(properties: Map<Class<*>, Any>): Map<Class<*>, Any> = Collections.unmodifiableMap(HashMap(properties))

    /** The five parts in one text, e.g. "fromIndex: -1, toIndex: 2, size: ". */
    @JvmStatic
    fun buildMessage(a: String, b: Int, c: String, d: Int, e: String): String = a + b + c + d + e

    /** [p], a, [q], b in one text, e.g. "fromIndex: 3 > toIndex: 1". */
    @JvmStatic
    fun formatMessage(a: Int, b: Int, p: String, q: String): String = p + a + q + b

    @JvmStatic
    fun concatThree(a: String, b: String, c: String): String = a + b + c

    @JvmStatic
    fun concat(a: String, b: String, c: String, d: String, e: String): String = a + b + c + d + e

    /** The reply of a camera channel: [result], or the error triple when the call throws. */
    @JvmStatic
    fun wrapResult(call: java.util.concurrent.Callable<Any?>): List<Any?> =
        try {
            listOf(call.call())
        } catch (exception: Throwable) {
            wrapError(exception)
        }

    /** The error triple a channel answers: [code, message, details]. */
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is PigeonException) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }

    /**
     * Dart's answer to a call on [channelName] as a Result (boxed, for Java callers): [code, message,
     * details] is a failure, any other list a success, no answer a channel error.
     */
    @JvmStatic
    fun replyResult(message: Any?, channelName: String): Any =
        if (message !is List<*>) {
            Result.failure<Unit>(PigeonException("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
        } else if (message.size > 1) {
            Result.failure<Unit>(PigeonException(message[0] as String, message[1] as String, message[2] as String?))
        } else {
            Result.success(Unit)
        }

    /** Dart answered a pigeon_newInstance of [apiName] with an error: log it and fail [callback]. */
    @JvmStatic
    fun reportError(exception: PigeonException, apiName: String, callback: (Result<Unit>) -> Unit) {
        Log.e("PigeonProxyApiRegistrar", "Failed to create new Dart proxy instance of $apiName: ${exception.code}: ${exception.message}")
        callback(Result.failure(exception))
    }

    /** Dart could not be reached for a pigeon_newInstance of [apiName]. */
    @JvmStatic
    fun reportChannelError(code: String, message: String, details: String?, apiName: String, callback: (Result<Unit>) -> Unit) {
        reportError(PigeonException(code, message, details), apiName, callback)
    }
}
