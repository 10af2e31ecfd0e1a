/*
 * Robolectric tests that pin what LambdaDispatcher returns for a handful of case numbers passed to
 * its constructor. Each test builds a dispatcher for one case, calls invoke with a sample argument
 * and checks the return value, and case 8 also checks what it logs. ShadowLog collects
 * android.util.Log output, so the logging case can read its entry back by tag.
 */
package app.camera

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import query.OrderByCondition

@RunWith(RobolectricTestRunner::class)
class LambdaDispatcherTest {

    /** Case 18 answers the replies of the webview's Dart calls: whatever Dart says, nothing comes back. */
    @Test
    fun dartCallReplyIsIgnored() {
        assertNull(LambdaDispatcher(18).invoke(listOf("code", "message", null)))
        assertNull(LambdaDispatcher(18).invoke(null))
    }

    @Test
    fun failedDartCallIsReportedUnderItsNameAndSuccessIsNot() {
        val failure = IllegalStateException("lost")
        assertNull(LambdaDispatcher(8).invoke(Result.success(Unit)))
        // Success must log nothing, so the single() below can only match the entry written by the
        // failure.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").isEmpty())
        assertNull(LambdaDispatcher(8).invoke(Result.failure<Unit>(failure)))
        val log = ShadowLog.getLogsForTag("ErrorReporter").single()
        assertEquals(Log.ERROR, log.type)
        // The logged message is the fixed operation name, and the throwable is the exact failure
        // instance passed in.
        assertEquals("DeviceOrientationManager.onDeviceOrientationChanged", log.msg)
        assertEquals(failure, log.throwable)
    }

    @Test
    fun nestedArraysAreJoinedRecursively() {
        // [1, [2, 3]] is flattened depth-first before joining, so the inner array adds "2, 3"
        // rather than its toString.
        assertEquals("1, 2, 3", LambdaDispatcher(2).invoke(arrayOf<Any>(1, arrayOf(2, 3))))
    }

    @Test
    fun queryTextsFollowTheirCase() {
        // The two order cases differ in casing: the OrderByCondition form gives lowercase "desc",
        // while the map form with isAsc true gives uppercase "ASC".
        assertEquals("name desc", LambdaDispatcher(22).invoke(OrderByCondition("name", false)))
        assertEquals("name ASC", LambdaDispatcher(23).invoke(mapOf("column" to "name", "isAsc" to true)))
        assertEquals("media_type = 1", LambdaDispatcher(27).invoke(1))
    }
}
