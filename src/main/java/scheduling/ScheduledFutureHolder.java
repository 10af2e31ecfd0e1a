package scheduling;

import completer.FutureCompleter;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A callable to be run later, e.g. posted on a handler: running it completes the completer held, unless that was
 * dropped by a cancel.
 */
public final class ScheduledFutureHolder implements Runnable {
    public final AtomicReference<FutureCompleter> completerRef = new AtomicReference<>();
    private final Callable<?> callable;

    public ScheduledFutureHolder(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        FutureCompleter completer = completerRef.getAndSet(null);
        if (completer != null) {
            try {
                completer.set(callable.call());
            } catch (Exception e) {
                completer.setException(e);
            }
        }
    }
}
