package session

/** The Dart app's current session, set through the crash channel and stamped on each crash record. */
object SessionState {
    @JvmField
    @Volatile
    var sessionId: String = ""
}
