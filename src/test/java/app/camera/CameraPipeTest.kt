/*
 * Robolectric tests of the camera coroutine pieces: opening a camera through a Session and reading
 * the outcome with CameraStateCoroutine, a resume that waits on a ready signal, StateMonitor
 * collectors, TimedWaiter, cancelling a root job with DelayedCancelContinuation, and MutexGuard.
 * Tests that need virtual time launch on LooperDispatcher, which posts everything to the paused
 * main looper, so idle(millis) moves delays and timeouts by exact amounts. Open and result reads
 * run inside runBlocking instead.
 */
package app.camera

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import app.camera2.DelayedCancelContinuation
import app.camera2.MutexGuard
import app.camera2.RootJobHolder
import app.lock.LockedMutex
import errors.ExceptionMapper
import java.time.Duration
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import threading.CameraThreads

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraPipeTest {

    /** Runs coroutines on the paused main looper, so delays and timeouts follow Robolectric's clock. */
    @OptIn(InternalCoroutinesApi::class)
    private class LooperDispatcher : CoroutineDispatcher(), Delay {
        /**
         * Robolectric's paused main looper runs posted blocks only when the test idles it.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            handler.post(block)
        }

        /**
         * Backs delay(): the resume is posted after the given time, and cancelling removes the
         * post so a cancelled delay never resumes later.
         */
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            val resume = Runnable { continuation.resume(Unit) }
            handler.postDelayed(resume, timeMillis)
            continuation.invokeOnCancellation { handler.removeCallbacks(resume) }
        }

        /**
         * Backs withTimeout and similar: the returned handle removes the pending block once the
         * timed work finishes first.
         */
        override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
            handler.postDelayed(block, timeMillis)
            return DisposableHandle { handler.removeCallbacks(block) }
        }
    }

    private val main = LooperDispatcher()
    private val scope = CoroutineScope(main)

    /**
     * With the default of 0 it runs what is already due without moving the clock.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun cameraManager(): CameraManager {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Registers camera "0" with default characteristics; any other id, such as "7", is unknown
        // to the manager.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        return manager
    }

    /**
     * Returns whatever the coroutine returns; a successful open gives null.
     */
    private fun open(session: Session, id: String, callback: CameraCallback) =
        runBlocking { OpenCameraCoroutine(session, id, callback).invoke(this) }

    /**
     * runBlocking has its own event loop, so this 5000 ms timeout runs in real time and a result
     * that never comes fails instead of hanging.
     */
    private fun result(callback: CameraCallback) =
        runBlocking { withTimeout(5000) { CameraStateCoroutine(callback).invoke(this) } }

    @Test
    fun openCameraGivesTheOpenedCamera() {
        val callback = CameraCallback()
        assertNull(open(Session(cameraManager()), "0", callback))
        // Idling lets the camera's open callback run before the result is read.
        idle()
        val result = result(callback)
        assertSame(callback, result.camera)
        assertNull(result.error)
    }

    @Test
    fun openCameraFailuresGiveTheError() {
        val manager = cameraManager()
        // An unknown id makes openCamera throw: reported to the callback, then the result carries it.
        val missing = CameraCallback()
        open(Session(manager), "7", missing)
        val failed = result(missing)
        assertNull(failed.camera)
        // An unknown id ends with ExceptionMapper.ERROR_ILLEGAL_ARGUMENT as the result's error
        // code.
        assertEquals(ExceptionMapper.ERROR_ILLEGAL_ARGUMENT, failed.error!!.code)
        // A disconnect before the state is read: closed with an error, the device is let go.
        val dropped = CameraCallback()
        open(Session(manager), "0", dropped)
        idle()
        // A disconnect after opening gives a result with no camera and error code 2, while the
        // later closed state carries no closeError.
        shadowOf(manager).triggerDisconnect()
        idle()
        val closed = result(dropped)
        assertNull(closed.camera)
        assertEquals(2, closed.error!!.code)
        idle()
        assertNull((dropped.states.value as CameraClosedState).closeError)
        // An exception without a camera error code is only logged.
        val busy = CameraCallback()
        // The Session lambda throws IllegalStateException, which carries no camera error code, so
        // the state stays CameraPendingState.
        open(Session { _, _ -> throw IllegalStateException("busy") }, "0", busy)
        assertSame(CameraPendingState, busy.states.value)
    }

    @Test
    fun delayedResumeWaitsForReadyThenTwoSeconds() {
        val session = Session { _, _ -> }
        // Still waiting after 5000 ms without the ready signal. Once the signal completes, the job
        // is still active at 1999 ms and completes at 2000 ms.
        val job = scope.launch { DelayedResumeCoroutine(session).invoke(this) }
        idle(5000)
        assertTrue(job.isActive)
        session.readySignal.complete(Unit)
        idle(1999)
        assertTrue(job.isActive)
        idle(1)
        assertTrue(job.isCompleted)
    }

    @Test
    fun monitorCollectorsFollowTheirStreamsUntilCancelled() {
        val monitor = StateMonitor()
        val shared = scope.launch { ShutdownCoroutine(monitor).invoke(this) }
        val states = scope.launch { SecondDelayCoroutine(monitor).invoke(this) }
        idle()
        // One value goes to each stream; after an idle, each collector has recorded the latest.
        // Cancelling both and idling lets them complete.
        monitor.flows.sharedUpdates.tryEmit("flush")
        monitor.flows.stateUpdates.value = "open"
        idle()
        assertEquals("flush", monitor.lastSharedUpdate)
        assertEquals("open", monitor.lastState)
        shared.cancel()
        states.cancel()
        idle()
        assertTrue(shared.isCompleted && states.isCompleted)
    }

    @Test
    fun timedWaiterIsReleasedBySignalOrTimesOut() {
        // Threads run on the looper dispatcher, and a fresh parent Job collects the waiter's
        // signal loop.
        val environment = CameraEnvironment(CameraThreads(main), Job())
        val waiter = TimedWaiter(environment, "test")
        var signalled: Boolean? = null
        scope.launch { signalled = waiter.runWithTimeout(1000) }
        idle()
        // A signal before 1000 ms makes runWithTimeout return true. Without one, the second call
        // is still pending at 999 ms and returns false at 1000 ms.
        environment.signals.tryEmit(Unit)
        idle()
        assertEquals(true, signalled)
        var timedOut: Boolean? = null
        scope.launch { timedOut = waiter.runWithTimeout(1000) }
        idle(999)
        assertNull(timedOut)
        idle(1)
        assertEquals(false, timedOut)
        // The signal loop runs under the environment's job until close.
        assertEquals(1, environment.parentJob.children.count())
        // close cancels the signal loop, leaving the parent job with no children.
        waiter.close()
        idle()
        assertEquals(0, environment.parentJob.children.count())
    }

    @Test
    fun delayedCancelCancelsTheRootJobAndWaitsAtMostThreeSeconds() {
        val root = Job()
        // The root has a child delaying 60 s. Cancellation finishes within one idle, and invoke
        // returns Unit.
        scope.launch(root) { delay(60_000) }
        var out: Any? = "pending"
        scope.launch { out = DelayedCancelContinuation(RootJobHolder(root)).invoke() }
        idle()
        assertTrue(root.isCancelled && root.isCompleted)
        assertEquals(Unit, out)
        // A job that ignores cancellation is given up on after 3 s.
        val stuck = Job()
        // NonCancellable keeps the child running. The result is still "pending" at 2999 ms and
        // becomes null at 3000 ms, with the job cancelled but not complete.
        scope.launch(stuck) { withContext(NonCancellable) { delay(60_000) } }
        out = "pending"
        scope.launch { out = DelayedCancelContinuation(RootJobHolder(stuck)).invoke() }
        idle(2999)
        assertEquals("pending", out)
        idle(1)
        assertNull(out)
        assertTrue(stuck.isCancelled)
    }

    @Test
    fun mutexGuardAcquireLocksItsOwnMutex() {
        val guard = MutexGuard()
        var first: LockedMutex? = null
        var second: LockedMutex? = null
        // The second acquire on the same guard suspends while the first holds the lock, so it
        // stays null. Another guard acquires at once, on a different mutex.
        scope.launch { first = guard.acquire() }
        scope.launch { second = guard.acquire() }
        var other: LockedMutex? = null
        scope.launch { other = MutexGuard().acquire() }
        idle()
        assertTrue(first!!.mutex.isLocked)
        assertNull(second)
        assertNotNull(other)
        assertFalse(first!!.mutex === other!!.mutex)
    }
}
