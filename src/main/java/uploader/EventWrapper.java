/*
 * Wraps one EventStore, set at construction and final thereafter.
 */
package uploader;

import eventstore.EventStore;

public final class EventWrapper {
    public final EventStore eventStore;

    public EventWrapper(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
