package reply;

/**
 * The answer a MessageHandler hands back; it is encoded and sent to the caller.
 */
public interface ResultCallback {
    void reply(Object reply);
}
