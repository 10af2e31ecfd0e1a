/*
 * Creates the event store's schema on first open: an events table keyed by id with transport name
 * and timestamp, drop counts per log source and reason, and a one-row state table seeded with the
 * creation time.
 */
package app.transport.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 事件数据库：待上传事件、按来源的丢弃计数、上次指标上传时间
public final class EventDatabaseHelper extends SQLiteOpenHelper {
    public static final int databaseVersion = 1;

    public EventDatabaseHelper(Context context, String name, int version) {
        // The null cursor factory makes SQLite use its default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)");
        // The composite primary key allows just one drop-count row for each log source and reason
        // pair.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, "
                + "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        // This table holds a single row, inserted right after it is created.
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        // 指标时间窗口从建库时刻开始
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{System.currentTimeMillis()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
