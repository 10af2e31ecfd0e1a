package app.camera2

import O6.c_2
import app.lock.LockedMutex

/**
 * Each instance owns its own mutex; only callers sharing this instance are serialized.
 */
class MutexGuard {
    private val mutex = c_2()

    // 挂起直到拿到锁, 返回持锁句柄
    suspend fun acquire(): LockedMutex {
        mutex.c()
        return LockedMutex(mutex)
    }
}
