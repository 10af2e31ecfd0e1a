// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel (the engine is a host and cannot be had).
// Its stream protocol ("listen", "cancel") is the project's own CallbackHub kind 26.
package io.flutter.plugin.common;

import app.channel.CallbackHub;

/** A stream of events to the other end over a named channel. */
public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMethodCodec.INSTANCE;
    }

    /** A null handler unregisters the channel. */
    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new CallbackHub(this, handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
