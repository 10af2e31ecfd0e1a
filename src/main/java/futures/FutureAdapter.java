package futures;

import com.google.common.util.concurrent.ListenableFuture;

import completer.CompleterResolver;
import completer.FutureCompleter;

/**
 * A future completed through the completer a resolver is given.
 */
public final class FutureAdapter {
    private FutureAdapter() {
    }

    /** A resolver that throws fails the future with that exception. */
    public static ListenableFuture<Object> getFuture(CompleterResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            completer.tag = resolver.scheduleTask(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }
}
