/*
 * Pairs the consumer's future with a completer: set, setException and setCancelled each try to
 * finish it and return whether that attempt won. The cancellation future is dropped on the first
 * winning outcome and fires only when the consumer's future ends cancelled.
 */
package completer;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Completes the future a consumer holds. Only the first outcome counts; once it is set, cancellation listeners can no
 * longer fire.
 */
public final class FutureCompleter {
    public final Result future = new Result(this);
    public CancellationFuture cancellationFuture = new CancellationFuture();
    public Object tag;

    public boolean set(Object value) {
        return finish(future.complete(value));
    }

    public boolean setException(Throwable th) {
        return finish(future.fail(th));
    }

    public boolean setCancelled() {
        // Cancelling from this side also runs afterDone while the cancellation future is still
        // present, so its listeners fire as well.
        return finish(future.cancel(false));
    }

    private boolean finish(boolean done) {
        if (done) {
            cancellationFuture = null;
        }
        return done;
    }

    /** The consumer's future; cancelling it fires the cancellation listeners. */
    public static final class Result extends AbstractFuture<Object> {
        private final FutureCompleter completer;

        Result(FutureCompleter completer) {
            this.completer = completer;
        }

        boolean complete(Object value) {
            return set(value);
        }

        boolean fail(Throwable th) {
            return setException(th);
        }

        @Override
        protected void afterDone() {
            CancellationFuture cancellation = completer.cancellationFuture;
            if (isCancelled() && cancellation != null) {
                // Cleared before firing so a second pass finds null and the listeners run at most
                // once.
                completer.cancellationFuture = null;
                cancellation.fire();
            }
        }

        @Override
        protected String pendingToString() {
            return "tag=[" + completer.tag + "]";
        }
    }
}
