package app.camera

import android.hardware.display.DisplayManager
import app.channel.CallbackHub
import app.plugin.CameraApis
import channels.Reply
import pigeon.PigeonException

/**
 * Sends Dart the UI orientation of each listening DeviceOrientationManager when a display change
 * reported by Android alters it. [orientations] holds the last orientation of each manager, by id.
 */
class OrientationListener(private val apis: CameraApis) : DisplayManager.DisplayListener, Reply {
    @JvmField
    val orientations = HashMap<Long, String>()

    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        val registrar = apis.registrar
        for (entry in orientations.entries) {
            val orientation = registrar.api.getUiOrientation(entry.key)
            if (orientation != entry.value) {
                entry.setValue(orientation)
                CallbackHub(registrar.binaryMessenger, CHANNEL, registrar.codec, 25).callMethod(listOf(entry.key, orientation), this)
            }
        }
    }

    /** Dart's answer reaches LambdaDispatcher(8) as a Result: an error triple or no answer fails. */
    override fun handleReply(message: Any?) {
        val error = when {
            message !is List<*> -> PigeonException("channel-error", "Unable to establish connection on channel: '$CHANNEL'.", "")
            message.size > 1 -> PigeonException(message[0] as String, message[1] as String, message[2] as String?)
            else -> null
        }
        LambdaDispatcher(8)(if (error == null) Result.success(Unit) else Result.failure(error))
    }

    private companion object {
        const val CHANNEL = "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.onDeviceOrientationChanged"
    }
}
