/*
 * Passes a ListenableFuture's outcome on to a FutureCompleter once the input is done, on the given
 * executor. A value goes to set, the cause of an ExecutionException to setException, and a
 * cancellation to setCancelled.
 */
package callbacks;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import completer.FutureCompleter;

import scheduling.DirectExecutor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Hands a future's outcome on to a completer.
 */
public final class FutureChains {
    private FutureChains() {
    }

    /** With propagateCancel, cancelling the completer's future cancels the input as well. */
    public static void propagate(boolean propagateCancel, ListenableFuture input, FutureCompleter completer, Executor executor) {
        // A finished completer has dropped its cancellation future, so no link back to the input
        // is made then.
        if (propagateCancel && completer.cancellationFuture != null) {
            completer.cancellationFuture.addListener(() -> input.cancel(true), DirectExecutor.INSTANCE);
        }
        input.addListener(() -> {
            try {
                completer.set(Futures.getDone(input));
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (CancellationException e) {
                completer.setCancelled();
            }
        }, executor);
    }
}
