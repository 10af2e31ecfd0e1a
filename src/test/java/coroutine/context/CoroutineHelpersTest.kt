/*
 * Tests two coroutine helpers. awaitCloseSuspend must run its cleanup block once whether the
 * producer's channel was closed by the producer or cancelled by the consumer, and must throw
 * IllegalStateException when handed a scope other than the running coroutine's. CombinedContext
 * must give the same equality, hash, lookup, key removal and string form whatever order its
 * elements were combined in.
 */
package coroutine.context

import app.camerax.awaitCloseSuspend
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

// J22
class CoroutineHelpersTest {
    @Test
    fun awaitCloseRunsCleanupOnceOnCloseOrCancel() = runBlocking {
        var cleanups = 0
        val closed = produce<Int> {
            close()
            awaitCloseSuspend(this) { cleanups++ }
        }
        assertEquals(emptyList<Int>(), closed.toList())
        val cancelled = produce<Int> {
            send(1)
            awaitCloseSuspend(this) { cleanups++ }
        }
        assertEquals(1, cancelled.receive())
        cancelled.cancel()
        // Cancellation finishes asynchronously, so both producers are joined before counting;
        // without this the second cleanup may not have run yet and the count could read 1.
        coroutineContext[Job]!!.children.forEach { it.join() }
        assertEquals(2, cleanups)

        val outside = produce<Boolean> {
            val scope = this
            // Inside coroutineScope the running coroutine is no longer the producer, so the test
            // expects awaitCloseSuspend to reject the outer producer scope with
            // IllegalStateException.
            send(runCatching { coroutineScope { awaitCloseSuspend(scope) {} } }.exceptionOrNull() is IllegalStateException)
        }
        assertEquals(true, outside.receive())
    }

    @Test
    fun combinedContextIgnoresOrder() {
        val name = CoroutineName("a")
        val dispatcher = Dispatchers.Unconfined
        val job = Job()
        val ab = CombinedContext(name, dispatcher)
        val ba = CombinedContext(dispatcher, name)
        assertEquals(ab, ba)
        assertEquals(ab.hashCode(), ba.hashCode())
        assertSame(name, ab[CoroutineName])
        assertSame(dispatcher, ab.minusKey(CoroutineName))
        // Removing a key that is not present gives back the same instance, not a copy.
        assertSame(ab, ab.minusKey(Job))
        val three = CombinedContext(job, ab)
        assertEquals(CombinedContext(job, dispatcher), three.minusKey(CoroutineName))
        assertNotEquals(three, ab)
        // Elements print as dispatcher, name, job, which is not the order they were combined in:
        // job first, then name and dispatcher.
        assertEquals("[Dispatchers.Unconfined, CoroutineName(a), $job]", three.toString())
    }
}
