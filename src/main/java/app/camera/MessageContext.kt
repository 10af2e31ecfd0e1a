package app.camera

import androidx.camera.core.CameraXApi
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import pigeon.InstanceManager

/**
 * What the pigeon channels of a plugin share: the messenger, the instance manager (webview), the
 * codec and the API the handlers call (camera).
 */
class MessageContext(
    @JvmField val binaryMessenger: BinaryMessenger,
    @JvmField val instanceManager: InstanceManager?
) {
    lateinit var api: CameraXApi
    private var codec: MessageCodec<Any?>? = null

    /**
     * Standard values go as they are; any other object goes as its id in the instance manager,
     * tracked first when it is not yet, and an id read back gives the object again.
     */
    @Synchronized
    fun getCodec(): MessageCodec<Any?> = codec ?: object : StandardMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            if (value == null || value is Boolean || value is Number || value is CharSequence ||
                value is List<*> || value is Map<*, *> || value.javaClass.isArray
            ) {
                super.writeValue(stream, value)
                return
            }
            stream.write(HOST_OBJECT.toInt())
            writeLong(stream, instanceManager!!.add(value))
        }

        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type == HOST_OBJECT) instanceManager!!.getInstance(buffer.getLong()) else super.readValueOfType(type, buffer)
    }.also { codec = it }

    private companion object {
        /** Type byte of a host object sent as its instance id. */
        const val HOST_OBJECT: Byte = 128.toByte()
    }
}
