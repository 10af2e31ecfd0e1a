package app.camera2

import F6.E_2

class DelayedCancelContinuation(
    private val rootJobHolder: RootJobHolder,
) {
    /**
     * Shares rootJobHolder, so each invoke cancels whichever root job is current then.
     */
    private val cancelRootCoordinator = CancelRootJobContinuation(rootJobHolder)

    // 在 3000ms 时限内取消根 Job 并等待其结束
    suspend operator fun invoke() = E_2.z(3000L) {
        cancelRootCoordinator.invoke()
    }
}
