package uploader;

import transport.TransportContext;

/** Schedules an upload of the events stored for one transport context. */
public interface UploadScheduler {
    void schedule(TransportContext context, int attempt, boolean force);
}
