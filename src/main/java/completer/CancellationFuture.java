package completer;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Completes when the consumer cancels a completer's future; its listeners are the cancellation listeners.
 */
public final class CancellationFuture extends AbstractFuture<Object> {
    void fire() {
        set(null);
    }
}
