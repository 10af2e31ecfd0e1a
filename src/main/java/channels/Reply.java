package channels;

/**
 * Gets the decoded answer to a message sent with CallbackHub.callMethod.
 */
public interface Reply {
    void handleReply(Object message);
}
