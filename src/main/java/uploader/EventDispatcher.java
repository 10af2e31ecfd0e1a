package uploader;

import eventstore.EventStore;

/** Reschedules uploads for the transport contexts that have stored events. */
public final class EventDispatcher {
    public final EventStore store;
    public final UploadScheduler scheduler;

    public EventDispatcher(EventStore store, UploadScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
