package suspend;

import app.channel.CallbackHub;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.util.concurrent.Callable;

/**
 * The block runSuspend runs on the IO dispatcher: it calls the callable the hub holds in store and returns its value.
 */
public final class StoreBlock implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
    private final CallbackHub hub;

    /** The completion is that of a compiled suspend lambda; none is passed. */
    public StoreBlock(CallbackHub hub, Continuation<? super Object> completion) {
        this.hub = hub;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
        try {
            return ((Callable<?>) hub.store).call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
