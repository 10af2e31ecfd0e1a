/*
 * Tests CameraCallbackHandler, whose first constructor argument selects the behavior under test,
 * against several targets. These are an EventStore over Robolectric's SQLite, an event dispatcher,
 * an OkHttp client, stream metadata and a View. The store's clock reads the mutable field now, so
 * a test can move time between steps. addEvent writes raw rows, and number reads a single value by
 * SQL, so each test checks the database directly. The helper is closed after each test.
 */
package camera.pigeon;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ClipDescription;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.camera.InputContentHolder;
import app.transport.store.DependencyProvider;
import app.transport.store.EventDatabaseHelper;
import app.transport.store.EventStoreConfig;
import eventstore.EventStore;
import metrics.ClientMetrics;
import metrics.LogSourceMetrics;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import seek.StreamMetadata;
import uploader.EventDispatcher;
import uploader.EventWrapper;

// J7-J13: the utils kinds of CameraCallbackHandler.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraCallbackHandlerUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starting 5000 ms past the clean-up age makes the events at 1000, 2000 and 3000 older than
     * that age, while the event at 9000 is 4000 ms younger than it.
     */
    private long now = EventStoreConfig.DEFAULT_CONFIG.eventCleanUpAge + 5000;
    /**
     * The clock lambda reads now on each call, so the later now += 1 is seen by the store.
     */
    private final EventStore store = new EventStore((EventDatabaseHelper) new DependencyProvider(() -> app, 1).get(),
            () -> now, EventStoreConfig.DEFAULT_CONFIG, app.getPackageName());

    private void addEvent(String transport, long timestampMs) {
        // This inserts only the transport and timestamp, leaving the other columns to the table's
        // defaults.
        store.database().execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", new Object[]{transport, timestampMs});
    }

    private long number(String sql) {
        return DatabaseUtils.longForQuery(store.database(), sql, null);
    }

    @After
    public void close() {
        // Closing the helper releases the database before the next test builds a new store.
        store.helper.close();
    }

    // J8, then J7 and J9 on the drops it records
    @Test
    public void oldEventsAreDroppedCountedReportedAndReset() {
        addEvent("t1", 1000);
        addEvent("t1", 2000);
        addEvent("t2", 3000);
        addEvent("t2", 9000);
        // Three old events are removed and counted. A second run finds none and returns 0, so the
        // drop is not repeated.
        assertEquals(3, new CameraCallbackHandler(4, store).execute());
        assertEquals(0, new CameraCallbackHandler(4, store).execute());
        assertEquals(9000, number("SELECT timestamp_ms FROM events"));
        // This manual drop row for t1 appears in the report as t1:UNKNOWN=4, alongside the two
        // MESSAGE_TOO_OLD drops recorded above.
        store.database().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{"t1", 9, 4});
        // This sets the start of the reported time window to 100 ms, and the window ends at the
        // store's clock, now.
        store.database().execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", new Object[]{100});

        ClientMetrics metrics = (ClientMetrics) new CameraCallbackHandler(3, store).execute();
        assertEquals(app.getPackageName(), metrics.namespace);
        assertEquals(100, metrics.timeWindow.startMs);
        assertEquals(now, metrics.timeWindow.endMs);
        List<String> found = new ArrayList<>();
        for (LogSourceMetrics source : metrics.sourceMetrics) {
            source.logEventDropped.forEach(d -> found.add(source.logSource + ":" + d.reason + "=" + d.eventsDroppedCount));
        }
        // Sorting makes the comparison independent of the order of sources and drop reasons.
        found.sort(null);
        assertEquals(asList("t1:MESSAGE_TOO_OLD=2", "t1:UNKNOWN=4", "t2:MESSAGE_TOO_OLD=1"), found);

        now += 1;
        // After one more millisecond, this run returns null. It empties the drop table and records
        // the new now as the last upload time.
        assertNull(new CameraCallbackHandler(5, new EventWrapper(store)).execute());
        assertEquals(0, number("SELECT COUNT(*) FROM log_event_dropped"));
        assertEquals(now, number("SELECT last_metrics_upload_ms FROM global_log_event_state"));
    }

    // J10
    @Test
    public void everyTransportWithEventsIsRescheduled() {
        List<String> scheduled = new ArrayList<>();
        // The scheduler records the backend name, the attempt number and the force flag as one
        // string for each scheduled transport.
        EventDispatcher dispatcher = new EventDispatcher(store, (ctx, attempt, force) -> scheduled.add(ctx.backendName + attempt + force));
        new CameraCallbackHandler(0, dispatcher).execute();
        assertTrue(scheduled.isEmpty());
        addEvent("t1", 1);
        addEvent("t1", 2);
        addEvent("t2", 3);
        new CameraCallbackHandler(0, dispatcher).execute();
        scheduled.sort(null);
        // t1 has two events but is scheduled once. Each transport is scheduled with attempt 1 and
        // force false.
        assertEquals(asList("t11false", "t21false"), scheduled);
    }

    // J11
    @Test
    public void everyCallGetsTheSameListener() {
        List<Call> canceled = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override public void canceled(Call call) {
                canceled.add(call);
            }
        };
        // The handler serves as the listener factory, so the cancel below must reach the single
        // listener defined above.
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new CameraCallbackHandler(11, listener)).build();
        Call call = client.newCall(new Request.Builder().url("http://localhost/").build());
        call.cancel();
        assertEquals(asList(call), canceled);
    }

    // J12
    @Test
    public void timestampsMapToSampleIndexesInRange() {
        // 2,000,000 × 44100 / 1,000,000 = 88,200, which is below 1,000,000 and therefore not
        // clamped.
        assertEquals(88_200, new CameraCallbackHandler(12, new StreamMetadata(44100, 1_000_000)).adjustTimestamp(2_000_000));
        CameraCallbackHandler short100 = new CameraCallbackHandler(12, new StreamMetadata(44100, 100));
        // Results are clamped to 0 up to the second argument minus one, so with 100 the result is
        // 99 and a negative timestamp gives 0.
        assertEquals(99, short100.adjustTimestamp(2_000_000));
        assertEquals(0, short100.adjustTimestamp(-5));
        // When the second argument is 0, the result is 0 whatever the timestamp.
        assertEquals(0, new CameraCallbackHandler(12, new StreamMetadata(44100, 0)).adjustTimestamp(5));
    }

    // J13
    @Test
    public void imeContentIsCommittedToTheView() {
        Uri content = Uri.parse("content://media/1");
        Uri link = Uri.parse("https://example.org/1");
        InputContentInfo info = new InputContentInfo(content, new ClipDescription("img", new String[]{"image/png"}), link);
        List<ContentInfo> received = new ArrayList<>();
        View view = new View(app);
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        Bundle opts = new Bundle();
        assertTrue(new CameraCallbackHandler(12, view).commitContent(new InputContentHolder(info), 1, opts));
        ContentInfo payload = received.get(0);
        assertEquals(content, payload.getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals(link, payload.getLinkUri());
        assertSame(info, payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", InputContentInfo.class));
        assertTrue(opts.isEmpty());
        // A view without a receive-content listener makes commitContent return false.
        assertFalse(new CameraCallbackHandler(12, new View(app)).commitContent(new InputContentHolder(info), 0, null));
    }
}
