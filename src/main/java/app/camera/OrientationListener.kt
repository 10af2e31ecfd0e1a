package app.camera

import android.hardware.display.DisplayManager
import app.channel.CallbackHub
import app.plugin.CameraApis
import channels.Reply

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
                CallbackHub(registrar.binaryMessenger, CHANNEL, registrar.getCodec(), 25).callMethod(listOf(entry.key, orientation), this)
            }
        }
    }

    /** Dart's answer reaches LambdaDispatcher(8) as a Result: an error triple or no answer fails. */
    override fun handleReply(message: Any?) {
        LambdaDispatcher(8)(PigeonSupport.replyResult(message, CHANNEL))
    }

    private companion object {
        const val CHANNEL = "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.onDeviceOrientationChanged"
    }
}
