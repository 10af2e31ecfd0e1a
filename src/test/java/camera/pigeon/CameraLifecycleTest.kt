package camera.pigeon

import android.graphics.PixelFormat
import android.media.Image
import android.os.Looper.getMainLooper
import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.C_2
import app.camerax.ExecutorProvider
import app.channel.CallbackHub
import app.plugin.ApiBinding
import camera.CameraSession
import camera.ImageCounter
import camera.ScreenFlashState
import cameracore.CameraRepository
import cameracore.CameraUseCase
import cameracore.ImageReader
import capture.CaptureNode
import com.google.common.util.concurrent.SettableFuture
import flash.ScreenFlashWrapper
import futures.FutureAdapter
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import keyboard.KeyEventHandler
import keyboard.KeyEventTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pigeon.InstanceRef
import request.CaptureFailure
import request.CaptureRequest
import textinput.KeyChannel

/** CameraCallbackHandler's life-cycle kinds: fetch and shutdown (J12), frames (J13), screen flash (J14), Dart replies (J10). */
@RunWith(RobolectricTestRunner::class)
class CameraLifecycleTest {

    /** J12 kind 13: the observable hub's fetch gives its value, or fails with the error it holds. */
    @Test
    fun fetchGivesTheValueOrTheHeldError() {
        val hub = CallbackHub(0)
        (hub.payload as C_2).setValue("v")
        assertEquals("v", hub.createFlow().get(5, SECONDS))
        (hub.payload as C_2).setValue(IllegalStateException("gone"))
        try {
            hub.createFlow().get(5, SECONDS)
            fail()
        } catch (e: ExecutionException) {
            assertEquals("gone", e.cause!!.message)
        }
    }

    private var disabled = 0

    /** J12 kind 7: shutdown notifies, resets the flash, and is done once the cameras are released; a second shutdown waits too. */
    @Test
    fun shutdownWaitsForTheCamerasRelease() {
        val released = SettableFuture.create<Any?>()
        val repository = CameraRepository()
        repository.cameras["0"] = CameraUseCase { released }
        val flash = lazy { ScreenFlashState { disabled++ }.apply { callbacks.add(Runnable {}); currentValue = 3 } }
        flash.value
        var shutdowns = 0
        val session = CameraSession({ shutdowns++ }, flash, repository, ExecutorProvider.directExecutor())
        val first = FutureAdapter.getFuture(CameraCallbackHandler(7, session))
        assertEquals(1, shutdowns)
        assertEquals(1, disabled)
        assertTrue(flash.value.callbacks.isEmpty() && flash.value.currentValue == -1)
        val deinit = repository.deinitFuture
        val second = FutureAdapter.getFuture(CameraCallbackHandler(7, session))
        assertSame(deinit, repository.deinitFuture)
        assertFalse(first.isDone || second.isDone)
        released.set(null)
        assertTrue(first.isDone && second.isDone)
        assertNull(repository.deinitFuture)
        assertNull(repository.completer)
    }

    /** J12 kind 7 without cameras: done at once, and a flash state never made is not made for it. */
    @Test
    fun shutdownWithoutCamerasIsDoneAtOnce() {
        val flash = lazy<ScreenFlashState> { error("made") }
        val future = FutureAdapter.getFuture(CameraCallbackHandler(7, CameraSession({}, flash, CameraRepository(), ExecutorProvider.directExecutor())))
        assertNull(future.get(0, SECONDS))
        assertFalse(flash.isInitialized())
    }

    private val images = mutableListOf<Image>()
    private val failures = mutableListOf<CaptureFailure>()
    private val node = CaptureNode({ images.add(it) }, { failures.add(it) })
    private val frames = android.media.ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, 1)
    private val reader = ImageReader { frames.acquireLatestImage() }

    private fun frame() = frames.surface.let { it.unlockCanvasAndPost(it.lockCanvas(null)) }

    /** J13: a frame reaches the capture node; kind 8 counts it, then hands it on. */
    @Test
    fun framesReachTheCaptureNode() {
        frame()
        CameraCallbackHandler(0, node).onImageAvailable(reader)
        assertEquals(1, images.size)
        images.single().close()
        val counter = ImageCounter { images.add(it) }
        frame()
        CameraCallbackHandler(8, counter).onImageAvailable(reader)
        assertEquals(1, counter.count)
        assertEquals(2, images.size)
    }

    /** J13: no image, or a reader that has none to give, fails the current request with code 2; no request, no failure. */
    @Test
    fun missingFramesFailTheCurrentRequest() {
        CameraCallbackHandler(0, node).onImageAvailable(reader)
        assertTrue(failures.isEmpty())
        node.currentRequest = CaptureRequest(5)
        CameraCallbackHandler(0, node).onImageAvailable(reader)
        frame()
        frames.acquireLatestImage()
        frame()
        CameraCallbackHandler(0, node).onImageAvailable(reader)
        assertEquals(listOf(5, 5), failures.map { it.requestId })
        assertEquals(listOf(2, 2), failures.map { it.error.code })
        assertTrue(failures[1].error.cause is IllegalStateException)
        assertTrue(images.isEmpty())
    }

    /** J14: the pending listener runs once; with none pending a warning is logged. */
    @Test
    fun screenFlashRunsThePendingListenerOnce() {
        val wrapper = ScreenFlashWrapper()
        var ran = 0
        wrapper.pendingListener = Runnable { ran++ }
        CameraCallbackHandler(0, wrapper).applyScreenFlash()
        assertNull(wrapper.pendingListener)
        assertTrue(ShadowLog.getLogsForTag("ScreenFlashWrapper").isEmpty())
        CameraCallbackHandler(0, wrapper).applyScreenFlash()
        assertEquals(1, ran)
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ScreenFlashWrapper").single().type)
    }

    private val executor = DartExecutor()

    /** Dart answers [channel] with [bytes]; null: no Dart handler. */
    private fun answer(channel: String, bytes: ByteBuffer?) = executor.dartEnd.setMessageHandler(channel,
        bytes?.let { BinaryMessenger.BinaryMessageHandler { _, reply -> reply.reply(it) } })

    /** J10 kind 14: a key-event reply without "handled", or no reply, counts as not handled. */
    @Test
    fun keyReplyWithoutHandledIsNotHandled() {
        for (text in listOf("{}", null)) {
            answer("flutter/keyevent", text?.let { ByteBuffer.wrap(it.toByteArray()) })
            val handler = KeyEventHandler().apply { tracker = KeyEventTracker().apply { pendingCount = 2 } }
            KeyChannel(executor).sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), handler)
            shadowOf(getMainLooper()).idle()
            assertTrue(handler.called && !handler.tracker.handled)
        }
    }

    /** J10 kind 18: Dart's error list or no answer is logged with the id; success logs nothing. */
    @Test
    fun failedStrongReferenceRemovalIsLogged() {
        val channel = "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference"
        for (list in listOf(listOf(null), listOf("e", "m", null), null)) {
            answer(channel, list?.let { ApiBinding(0).encodeMessage(it) })
            CallbackHub(executor, channel, ApiBinding(0), 25).callMethod(listOf(7L), CameraCallbackHandler(18, InstanceRef(7)))
            shadowOf(getMainLooper()).idle()
        }
        assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 7" },
            ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").map { it.msg })
    }
}
