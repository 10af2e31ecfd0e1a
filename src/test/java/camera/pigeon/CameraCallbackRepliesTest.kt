/*
 * Tests how Dart's replies to host-to-Dart calls reach host callbacks, and how the setRange
 * arguments are checked. announce optionally installs a Dart handler that answers with a fixed
 * list. It then sends a CameraInfo new-instance message for id 65536 through a CallbackHub, using
 * a kind-27 handler that appends each Result to outcomes. Idling the main looper delivers the
 * reply before the asserts run. The last test calls the plugin's handlers directly with a reply
 * lambda.
 */
package camera.pigeon

import android.hardware.camera2.CameraManager
import android.os.Looper.getMainLooper
import app.channel.CallbackHub
import app.plugin.ApiBinding
import app.plugin.CameraApis
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import pigeon.CameraInfoHolder
import pigeon.PigeonException

@RunWith(RobolectricTestRunner::class)
class CameraCallbackRepliesTest {
    /**
     * This is the same codec the plugin uses, so encoded answers decode as Dart's replies would.
     */
    private val codec = ApiBinding(0)
    private lateinit var engine: FlutterEngine
    /**
     * This receives one Result for each announcement that reports one. A success reply adds
     * nothing.
     */
    private val outcomes = mutableListOf<Result<Unit>>()
    private val channel = "dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance"

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        engine = FlutterEngine(context)
        engine.plugins.add(CameraApis())
    }

    private fun announce(dartAnswer: List<Any?>?) {
        if (dartAnswer != null) {
            // When dartAnswer is null no handler is set, and a handler installed earlier stays in
            // place. That is why the no-handler case must run first.
            engine.dartExecutor.dartEnd.setMessageHandler(channel) { _, reply -> reply.reply(codec.encodeMessage(dartAnswer)) }
        }
        // The argument list carries only the instance id, which is the id of camera 0's
        // CameraInfo.
        CallbackHub(engine.dartExecutor, channel, codec, 25)
            .callMethod(listOf(65536L), CameraCallbackHandler(27, CameraInfoHolder { outcomes.add(it) }))
        shadowOf(getMainLooper()).idle()
    }

    /** J10: Dart's error list fails the callback and is logged under the API's name. */
    @Test
    fun newInstanceErrorIsReported() {
        announce(listOf("bad-id", "Identifier taken", null))
        assertEquals("bad-id", (outcomes.single().exceptionOrNull() as PigeonException).code)
        assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").any { it.msg.contains("CameraInfo: bad-id") })
    }

    /** J10: no Dart handler (reply null) is a channel error; a [null] reply is success and is ignored. */
    @Test
    fun unreachableDartIsAChannelErrorAndSuccessIsIgnored() {
        announce(null)
        assertEquals("channel-error", (outcomes.single().exceptionOrNull() as PigeonException).code)
        // Clearing here means the success check below only sees the second announcement.
        outcomes.clear()
        announce(listOf(null))
        assertTrue(outcomes.isEmpty())
    }

    /** J11: setRange with lower > upper answers the error triple; a valid range answers [null]. */
    @Test
    fun setRangeRejectsAnInvertedRange() {
        val apis = engine.plugins.get(CameraApis::class.java) as CameraApis
        val replies = mutableListOf<Any?>()
        // 65537 is camera 0's CameraControl. Lower 15 and upper 30 form a valid range.
        CameraCallbackHandler(20, apis).handleMethodCall(listOf(65537L, 15L, 30L)) { replies.add(it) }
        CameraCallbackHandler(20, apis).handleMethodCall(listOf(65537L, 30L, 15L)) { replies.add(it) }
        // This kind takes only the control id and answers [null].
        CameraCallbackHandler(19, apis).handleMethodCall(listOf(65537L)) { replies.add(it) }
        assertEquals(listOf(null), replies[0])
        // An inverted range answers the error triple headed by the exception's class name.
        assertEquals("IllegalArgumentException", (replies[1] as List<*>)[0])
        assertEquals(listOf(null), replies[2])
    }
}
