package keyboard;

import android.view.KeyEvent;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends each key event as key data on "flutter/keydata"; a reply whose first byte is not 0 means Dart took it.
 */
public final class EmbedderKeyResponder implements KeyResponder {
    private final BinaryMessenger messenger;

    public EmbedderKeyResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent event, KeyEventHandler handler) {
        ByteBuffer data = ByteBuffer.allocateDirect(5 * 8).order(ByteOrder.LITTLE_ENDIAN);
        data.putLong(event.getEventTime());
        data.putLong(event.getAction());
        data.putLong(event.getScanCode());
        data.putLong(event.getKeyCode());
        data.putLong(event.getUnicodeChar());
        data.flip();
        messenger.send("flutter/keydata", data, reply -> handler.onKeyEventHandled(reply != null && reply.limit() > 0 && reply.get(0) != 0));
    }
}
