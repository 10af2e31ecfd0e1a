// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is a host and cannot be had).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages to the other end of a channel and takes the handlers for incoming ones. */
public interface BinaryMessenger {

    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** The reply gets the other end's answer, or null when no handler is set there. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void handleMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
