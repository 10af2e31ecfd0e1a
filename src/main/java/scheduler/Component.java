package scheduler;

/**
 * Upload scheduling settings: the wait before an attempt starts at 30 s and doubles with each attempt, up to a day.
 */
public final class Component {
    public long delayMillis(int attempt) {
        return Math.min(30_000L << Math.min(Math.max(attempt - 1, 0), 12), 86_400_000L);
    }
}
