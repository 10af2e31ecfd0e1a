/*
 * Turns rows of log_source, reason and drop count into ClientMetrics through the builder. Rows are
 * grouped by source in map, and each source becomes one LogSourceMetrics. The time window runs
 * from the stored last metrics upload to the store clock's now. The cursor is read once, to its
 * end.
 */
package readers;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import compat.MetricsBuilder;
import eventstore.EventStore;
import metrics.DropReason;
import metrics.LogEventDropped;
import metrics.LogSourceMetrics;
import metrics.TimeWindow;

/**
 * Reads log_source, reason, events_dropped_count rows into ClientMetrics: rows are grouped per log
 * source in map, the window runs from the last metrics upload to now. 3 is the only kind used.
 */
public final class MetricsReader implements Function<Cursor, Object> {
    public final EventStore store;
    public final Map<String, List<LogEventDropped>> map;
    public final MetricsBuilder builder;
    public final int kind;

    public MetricsReader(EventStore store, Map map, MetricsBuilder builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            // The first row of a source creates its list, and later rows of that source append to
            // it.
            List<LogEventDropped> dropped = map.get(logSource);
            if (dropped == null) {
                dropped = new ArrayList<>();
                map.put(logSource, dropped);
            }
            // Reason numbers with no matching enum value become UNKNOWN, so a stored 7 is still
            // counted.
            dropped.add(new LogEventDropped(DropReason.forNumber(cursor.getInt(1)), cursor.getLong(2)));
        }
        for (Map.Entry<String, List<LogEventDropped>> entry : map.entrySet()) {
            builder.sourceMetrics.add(new LogSourceMetrics(entry.getKey(), entry.getValue()));
        }
        long now = store.clock.getTime();
        long lastUpload = (Long) EventStore.tryWithCursor(
                store.database().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]),
                c -> c.moveToNext() ? c.getLong(0) : now);
        builder.timeWindow = new TimeWindow(lastUpload, now);
        builder.namespace = store.packageName;
        return builder.build();
    }
}
