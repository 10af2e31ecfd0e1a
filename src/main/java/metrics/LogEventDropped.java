package metrics;

/** How many events were dropped for one reason. */
public final class LogEventDropped {
    public final DropReason reason;
    public final long eventsDroppedCount;

    public LogEventDropped(DropReason reason, long eventsDroppedCount) {
        this.reason = reason;
        this.eventsDroppedCount = eventsDroppedCount;
    }
}
