package channels;

import reply.ResultCallback;

/**
 * Handles one decoded message of a CallbackHub kind 25 channel and answers it through the callback.
 */
public interface MessageHandler {
    void handleMethodCall(Object message, ResultCallback reply);
}
