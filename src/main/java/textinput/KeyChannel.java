/*
 * Turns an Android KeyEvent into a JSON map and sends it to Dart over a message channel with its
 * own UTF-8 JSON codec. The handler passed with the event goes, wrapped, with the message, so
 * Dart's reply can reach it.
 */
package textinput;

import android.view.KeyEvent;

import app.channel.CallbackHub;

import camera.pigeon.CameraCallbackHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import keyboard.KeyEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends key events to Dart as JSON on "flutter/keyevent"; the reply's "handled" answers the event's handler.
 */
public final class KeyChannel {
    private final CallbackHub channel;

    public KeyChannel(BinaryMessenger messenger) {
        // The JSON codec is needed because the messages are JSONObjects, not standard-codec
        // values.
        channel = new CallbackHub(messenger, "flutter/keyevent", new JsonCodec(), 25);
    }

    public void sendKeyEvent(KeyEvent event, KeyEventHandler handler) {
        Map<String, Object> message = new HashMap<>();
        // Any action other than ACTION_UP, ACTION_MULTIPLE included, is sent as keydown.
        message.put("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        // getUnicodeChar gives 0 for keys with no printable character, such as arrows.
        message.put("codePoint", event.getUnicodeChar());
        channel.callMethod(new JSONObject(message), new CameraCallbackHandler(14, new CameraCallbackHandler(14, handler)));
    }

    /** JSON text in UTF-8. */
    static final class JsonCodec implements MessageCodec<Object> {
        @Override
        public ByteBuffer encodeMessage(Object message) {
            // JSONObject.toString yields the JSON text, so encoding is its UTF-8 bytes; a null
            // message stays null.
            return message == null ? null : ByteBuffer.wrap(message.toString().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Object decodeMessage(ByteBuffer message) {
            if (message == null) {
                return null;
            }
            try {
                // nextValue yields a JSONObject, JSONArray, String, Number, Boolean or
                // JSONObject.NULL, whichever the reply text holds.
                return new JSONTokener(StandardCharsets.UTF_8.decode(message).toString()).nextValue();
            } catch (JSONException e) {
                // Rethrown unchecked because decodeMessage cannot declare JSONException.
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
    }
}
