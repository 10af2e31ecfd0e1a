package channels;

import app.channel.CallbackHub;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The sink a kind 26 hub gives onListen: events go out on the channel only while the hub still
 * holds this sink as the active one, and end of stream is sent once, as a null message.
 */
public final class EventSinkImplementation implements EventSink {
    public final CallbackHub hub;
    private final AtomicBoolean ended = new AtomicBoolean(false);

    public EventSinkImplementation(CallbackHub hub) {
        this.hub = hub;
    }

    private boolean active() {
        return ((AtomicReference) hub.store).get() == this;
    }

    @Override
    public void success(Object event) {
        if (ended.get() || !active()) {
            return;
        }
        EventChannel channel = (EventChannel) hub.owner;
        channel.messenger.send(channel.name, channel.codec.encodeSuccessEnvelope(event));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (ended.get() || !active()) {
            return;
        }
        EventChannel channel = (EventChannel) hub.owner;
        channel.messenger.send(channel.name, channel.codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void endOfStream() {
        if (ended.getAndSet(true) || !active()) {
            return;
        }
        EventChannel channel = (EventChannel) hub.owner;
        channel.messenger.send(channel.name, null);
    }
}
