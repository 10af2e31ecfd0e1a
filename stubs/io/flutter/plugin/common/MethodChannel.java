// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel (the engine is a host and cannot be had).
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/** Method calls over a named channel of a BinaryMessenger. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMethodCodec.INSTANCE;
    }

    /** A null answer from the other end (no handler there) reaches the callback as notImplemented. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Object result;
            // Flutter's MethodChannel logs and swallows a RuntimeException thrown while it handles
            // the reply. Here it escapes to the messenger that delivered the reply instead,
            // whether it comes from a corrupted envelope or from the callback itself.
            try {
                result = codec.decodeEnvelope(reply);
            } catch (FlutterException e) {
                callback.error(e.code, e.getMessage(), e.details);
                return;
            }
            callback.success(result);
        });
    }

    /** A null handler unregisters the channel. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingCallHandler(handler));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final class IncomingCallHandler implements BinaryMessenger.BinaryMessageHandler {
        private final MethodCallHandler handler;

        IncomingCallHandler(MethodCallHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = codec.decodeMethodCall(message);
            AtomicBoolean answered = new AtomicBoolean();
            try {
                handler.onMethodCall(call, new Result() {
                    private void answer(ByteBuffer envelope) {
                        if (answered.getAndSet(true)) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        reply.reply(envelope);
                    }

                    @Override
                    public void success(Object result) {
                        answer(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        answer(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                if (!answered.getAndSet(true)) {
                    // Flutter's MethodChannel replies here with null error details. This stub
                    // sends the stack trace text as the details instead, and sends no reply at all
                    // if the handler had already answered.
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), Log.getStackTraceString(e)));
                }
            }
        }
    }
}
