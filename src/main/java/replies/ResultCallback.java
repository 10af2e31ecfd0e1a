package replies;

import android.util.Log;

import app.channel.CallbackHub;

import channels.MessageHandler;

import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;

/**
 * The binary handler a CallbackHub kind 25 channel registers: the message is decoded with the
 * hub's codec (its owner) and the handler's answer is encoded back; a throwing handler is logged
 * and answered with null. Kind 15 is the only kind.
 */
public final class ResultCallback implements BinaryMessageHandler {
    public final CallbackHub hub;
    public final MessageHandler handler;

    public ResultCallback(CallbackHub hub, int kind, MessageHandler handler) {
        this.hub = hub;
        this.handler = handler;
    }

    @Override
    public void handleMessage(ByteBuffer message, BinaryReply reply) {
        MessageCodec codec = (MessageCodec) hub.owner;
        try {
            handler.handleMethodCall(codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer)));
        } catch (RuntimeException e) {
            Log.e("BasicMessageChannel#" + hub.store, "Failed to handle message", e);
            reply.reply(null);
        }
    }
}
