package app.camera;

import androidx.camera.core.CameraXApi;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import pigeon.InstanceManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * What the pigeon channels of a plugin share: the messenger, the instance manager (webview), the
 * codec and the API the handlers call (camera).
 */
public final class MessageContext {
    /** Type byte of a host object sent as its instance id. */
    private static final byte HOST_OBJECT = (byte) 128;

    public final BinaryMessenger binaryMessenger;
    public final InstanceManager instanceManager;
    public CameraXApi api;
    private MessageCodec<Object> codec;

    public MessageContext(BinaryMessenger binaryMessenger, InstanceManager instanceManager) {
        this.binaryMessenger = binaryMessenger;
        this.instanceManager = instanceManager;
    }

    /**
     * Standard values go as they are; any other object goes as its id in the instance manager,
     * tracked first when it is not yet, and an id read back gives the object again.
     */
    public synchronized MessageCodec<Object> getCodec() {
        if (codec == null) {
            codec = new StandardMessageCodec() {
                @Override
                protected void writeValue(ByteArrayOutputStream stream, Object value) {
                    if (value == null || value instanceof Boolean || value instanceof Number || value instanceof CharSequence
                            || value instanceof List || value instanceof Map || value.getClass().isArray()) {
                        super.writeValue(stream, value);
                        return;
                    }
                    stream.write(HOST_OBJECT);
                    writeLong(stream, instanceManager.add(value));
                }

                @Override
                protected Object readValueOfType(byte type, ByteBuffer buffer) {
                    return type == HOST_OBJECT ? instanceManager.getInstance(buffer.getLong()) : super.readValueOfType(type, buffer);
                }
            };
        }
        return codec;
    }
}
