package messaging;

import android.util.Log;

import app.channel.CallbackHub;

import channels.MessageHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import reply.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel handlers of the engine hubs. Kind 3 takes the messages Dart sends on "flutter/accessibility"; the
 * messenger constructor answers "getKeyboardState" on "flutter/keyboard" for the keyboard manager in handler, which
 * keeps no pressed keys.
 */
public final class ChannelBinding implements MessageHandler {
    public CallbackHub handler;
    /** What it was built for: kind 3 with the accessibility hub, 0 for the keyboard channel. */
    public final int kind;
    public final CallbackHub hub;

    public ChannelBinding(int kind, CallbackHub hub) {
        this.kind = kind;
        this.hub = hub;
    }

    public ChannelBinding(BinaryMessenger messenger) {
        kind = 0;
        hub = null;
        new MethodChannel(messenger, "flutter/keyboard").setMethodCallHandler((call, result) -> {
            if (call.method.equals("getKeyboardState")) {
                result.success(new HashMap<>());
            } else {
                result.notImplemented();
            }
        });
    }

    /** Kind 3: Dart's accessibility messages are logged and answered; no view here announces them. */
    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        Object type = message instanceof Map ? ((Map<?, ?>) message).get("type") : null;
        Log.d("AccessibilityChannel", "Received " + type + " message.");
        reply.reply(null);
    }
}
