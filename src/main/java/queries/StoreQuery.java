/*
 * A database function, usable with EventStore.inTransaction, that returns the distinct transport
 * names in the events table as TransportContext objects.
 */
package queries;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import eventstore.EventStore;
import transport.TransportContext;

/** Lists the transport contexts that have stored events. 7 is the only kind used. */
public final class StoreQuery implements Function<SQLiteDatabase, Object> {
    public final int kind;

    public StoreQuery(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        // tryWithCursor closes the cursor even when building the list throws; an empty events
        // table yields an empty list.
        return EventStore.tryWithCursor(db.rawQuery("SELECT DISTINCT transport_name FROM events", new String[0]), cursor -> {
            List<TransportContext> contexts = new ArrayList<>();
            while (cursor.moveToNext()) {
                contexts.add(new TransportContext(cursor.getString(0)));
            }
            return contexts;
        });
    }
}
