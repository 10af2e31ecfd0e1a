package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.function.Function;

import app.transport.store.EventStoreConfig;
import metrics.DropReason;

/** SQLite store of events waiting for upload and of per-source drop counts. */
public final class EventStore {
    public final SQLiteOpenHelper helper;
    public final Clock clock;
    public final EventStoreConfig config;
    public final String packageName;

    public EventStore(SQLiteOpenHelper helper, Clock clock, EventStoreConfig config, String packageName) {
        this.helper = helper;
        this.clock = clock;
        this.config = config;
        this.packageName = packageName;
    }

    public SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    /** Applies fn to the cursor and always closes it. */
    public static Object tryWithCursor(Cursor cursor, Function<Cursor, Object> fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs fn in one transaction, committed only when fn returns. */
    public Object inTransaction(Function<SQLiteDatabase, Object> fn) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            Object result = fn.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the drops recorded for logSource and reason. */
    public void recordDropped(int count, DropReason reason, String logSource) {
        database().execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?) "
                        + "ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                new Object[]{logSource, reason.number, count});
    }
}
