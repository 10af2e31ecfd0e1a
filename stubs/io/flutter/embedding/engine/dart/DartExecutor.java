// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (the engine is a host and cannot
// be had). An in-process messenger with two connected ends: this object is the platform end that plugins get;
// getDartEnd() is the Dart end, which tests and the start host use in place of Dart code.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final End platformEnd = new End();
    private final End dartEnd = new End();
    /** Stand-in only: sees every message the platform end sends to Dart, before it is delivered. */
    public volatile BiConsumer<String, ByteBuffer> dartMonitor;

    public DartExecutor() {
        platformEnd.peer = dartEnd;
        dartEnd.peer = platformEnd;
    }

    /** Stand-in only: the Dart side of the messenger. */
    public BinaryMessenger getDartEnd() {
        return dartEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BiConsumer<String, ByteBuffer> monitor = dartMonitor;
        if (monitor != null) {
            monitor.accept(channel, message == null ? null : message.duplicate());
        }
        platformEnd.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformEnd.setMessageHandler(channel, handler);
    }

    /** One end: its handlers answer what the peer sends; its sends run the peer's handlers on the main looper. */
    private final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        End peer;

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            mainHandler.post(() -> {
                BinaryReply reply = answer -> {
                    if (callback != null) {
                        mainHandler.post(() -> callback.reply(answer));
                    }
                };
                BinaryMessageHandler handler = peer.handlers.get(channel);
                if (handler == null) {
                    reply.reply(null);
                    return;
                }
                try {
                    handler.handleMessage(message, reply);
                } catch (Exception e) {
                    Log.e("DartExecutor", "Uncaught exception in binary message listener on " + channel, e);
                    reply.reply(null);
                }
            });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
