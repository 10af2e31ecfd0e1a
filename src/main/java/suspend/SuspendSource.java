package suspend;

import kotlin.coroutines.Continuation;

/**
 * A value read in a coroutine.
 */
public interface SuspendSource {
    Object runSuspend(Continuation continuation);
}
