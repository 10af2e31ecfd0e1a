/*
 * Wraps the root-Job cancellation in a time limit; invoke yields Unit if the Job finished in time,
 * otherwise null.
 */
package app.camera2

import kotlinx.coroutines.withTimeoutOrNull

class DelayedCancelContinuation(
    private val rootJobHolder: RootJobHolder,
) {
    private val cancelRootJob = CancelRootJobContinuation(rootJobHolder)

    // 在 3000ms 时限内取消根 Job 并等待其结束
    suspend operator fun invoke() = withTimeoutOrNull(3000L) {
        cancelRootJob.invoke()
    }
}
