package pigeon

/** An error answered over a pigeon channel: code, message and details, as Dart gets them. */
class PigeonException(val code: String, override val message: String, val details: String?) : Throwable(message)
