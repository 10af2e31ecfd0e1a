package threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named after the factory's kind and a running number.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public int kind;
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker-" + kind + "-" + count.getAndIncrement());
    }
}
