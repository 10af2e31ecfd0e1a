package channels;

import app.channel.CallbackHub;

import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;

/**
 * The binary answer to a CallbackHub kind 25 callMethod: decoded with the hub's codec (its owner)
 * and handed to the caller's Reply. Kind 0 is the only kind.
 */
public final class ReplyAdapter implements BinaryReply {
    public final CallbackHub hub;
    public final Reply reply;

    public ReplyAdapter(CallbackHub hub, int kind, Reply reply) {
        this.hub = hub;
        this.reply = reply;
    }

    @Override
    public void reply(ByteBuffer answer) {
        reply.handleReply(((MessageCodec) hub.owner).decodeMessage(answer));
    }
}
