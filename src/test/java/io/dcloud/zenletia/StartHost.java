package io.dcloud.zenletia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start: boots the app under Robolectric (Application, then MainActivity with its plugins), then plays the
 * Dart side. Each line of the file named by -Dcalls is "channel method {json args}"; a pigeon channel
 * (dev.flutter.pigeon.*) gets channel + "." + method and the JSON list as its message. Every reply and every
 * message the app sends to Dart is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor executor = activity.getFlutterEngine().getDartExecutor();
        executor.dartMonitor = (channel, message) -> System.out.println("  to Dart " + channel + ": " + describe(message));
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            boolean pigeon = parts[0].startsWith("dev.flutter.pigeon.");
            Object arguments = parts.length == 3 ? toJava(new JSONTokener(parts[2]).nextValue(), pigeon) : null;
            System.out.println("> " + line.trim());
            AtomicBoolean answered = new AtomicBoolean();
            if (pigeon) {
                executor.getDartEnd().send(parts[0] + "." + parts[1], StandardMessageCodec.INSTANCE.encodeMessage(arguments), reply -> {
                    System.out.println("< " + StandardMessageCodec.INSTANCE.decodeMessage(reply));
                    answered.set(true);
                });
            } else {
                executor.getDartEnd().send(parts[0], StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(parts[1], arguments)), reply -> {
                    System.out.println("< " + (reply == null ? "notImplemented" : describe(reply)));
                    answered.set(true);
                });
            }
            // Replies may come from worker threads, which post them to the main looper.
            for (long end = System.currentTimeMillis() + 10_000; !answered.get() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A method call, a success or error envelope, or else a plain message. */
    private static String describe(ByteBuffer message) {
        if (message == null) {
            return "null";
        }
        try {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
            return "call " + call.method + " " + call.arguments;
        } catch (RuntimeException notACall) {
            try {
                return "success " + StandardMethodCodec.INSTANCE.decodeEnvelope(message.duplicate());
            } catch (FlutterException e) {
                return "error " + e.code + " " + e.getMessage() + " " + e.details;
            } catch (RuntimeException notAnEnvelope) {
                return String.valueOf(StandardMessageCodec.INSTANCE.decodeMessage(message.duplicate()));
            }
        }
    }

    /** JSON to codec values; pigeon ints are 64-bit, so they become Long there. */
    private static Object toJava(Object json, boolean pigeon) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key), pigeon));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i), pigeon));
            }
            return list;
        } else if (json == JSONObject.NULL) {
            return null;
        } else if (pigeon && json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json;
    }
}
