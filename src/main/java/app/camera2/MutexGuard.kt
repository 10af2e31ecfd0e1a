/*
 * Serializes callers on one Mutex: acquire suspends until it is free, then wraps it in
 * LockedMutex.
 */
package app.camera2

import kotlinx.coroutines.sync.Mutex
import app.lock.LockedMutex

class MutexGuard {
    private val mutex = Mutex()

    // 挂起直到拿到锁, 返回持锁句柄
    suspend fun acquire(): LockedMutex {
        mutex.lock()
        return LockedMutex(mutex)
    }
}
