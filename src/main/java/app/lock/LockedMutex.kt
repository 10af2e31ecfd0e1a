package app.lock

import kotlinx.coroutines.sync.Mutex

/** A mutex the holder has locked. */
class LockedMutex(val mutex: Mutex)
