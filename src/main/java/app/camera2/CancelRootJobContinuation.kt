/*
 * Logs, cancels the root Job from RootJobHolder, and suspends until that Job has completed.
 */
package app.camera2

import android.util.Log

class CancelRootJobContinuation(
    private val rootJobHolder: RootJobHolder,
) {
    suspend operator fun invoke() {
        Log.d("CXCP", "Cancelling CameraPipe root Job...")
        val rootJob = rootJobHolder.rootJob
        rootJob.cancel(null)
        rootJob.join()
    }
}
