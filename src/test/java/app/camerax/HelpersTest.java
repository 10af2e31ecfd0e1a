/*
 * Robolectric tests for small standalone helpers: a length-delimited field encoder, a NAL unit
 * splitter, an MP4 brand sniffer, PCM time arithmetic, capacity, index and null checks, lenient
 * string formatting, ordered set and list helpers, a dependency provider with its event database,
 * JSON conversion and cached colour state lists. The bytes and unsigned helpers let tests write
 * byte streams as int literals and compare buffer contents as 0 to 255 values. Before each test
 * w0.k_2.b is emptied, so nothing kept by one test is seen by the next.
 */
package app.camerax;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.dalromex.service.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import app.media.ProtoField;
import app.transport.store.DependencyProvider;
import app.transport.store.EventDatabaseHelper;
import x1.ExtractorInput;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearCache() {
        w0.k_2.b.clear();
    }

    /**
     * Takes ints so literals above 127, such as 0xCE, can be written; the cast keeps the low 8
     * bits.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /**
     * Uses absolute get(i) from position to limit, so the buffer's position is left unchanged; &
     * 0xff turns signed bytes into 0 to 255.
     */
    private static List<Integer> unsigned(ByteBuffer buffer) {
        List<Integer> out = new ArrayList<>();
        for (int i = buffer.position(); i < buffer.limit(); i++) out.add(buffer.get(i) & 0xff);
        return out;
    }

    // J16
    @Test
    public void lengthDelimitedFieldHasTagVarintLengthAndData() {
        ByteBuffer data = ByteBuffer.allocate(300);
        data.put(299, (byte) 7);
        // A 300-byte payload, all zeros except its last byte, which is 7.
        ByteBuffer field = LengthDelimitedEncoder.encodeLengthDelimited(new ProtoField(1, data));
        // Tag 0x0A is field 1 with wire type 2, (1 << 3) | 2. The length 300 is a two-byte varint:
        // its low 7 bits 0x2C with the continuation bit set give 0xAC, then 300 >> 7 gives 0x02.
        // The first payload byte, 0, follows.
        assertEquals(asList(0x0A, 0xAC, 0x02, 0), unsigned(field).subList(0, 4));
        assertEquals(7, field.get(field.limit() - 1));
        // The source buffer's position must not move while its bytes are copied into the field.
        assertEquals(0, data.position());
        // An empty payload is rejected outright rather than encoded with length 0.
        assertThrows(IllegalArgumentException.class,
                () -> LengthDelimitedEncoder.encodeLengthDelimited(new ProtoField(1, ByteBuffer.allocate(0))));
    }

    // J17
    @Test
    public void nalUnitsAreSplitWithoutStartCodes() {
        // Mixes a 4-byte start code (0,0,0,1) with a 3-byte one (0,0,1); both must be recognised
        // and left out of the units.
        ByteBuffer stream = ByteBuffer.wrap(bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0, 1, 0x68, 0xCE, 0, 0, 0, 1, 0x65, 0x88, 0x84));
        List<ByteBuffer> units = NalUnitParser.splitNalUnits(stream);
        assertEquals(asList(asList(0x67, 0x42), asList(0x68, 0xCE), asList(0x65, 0x88, 0x84)),
                asList(unsigned(units.get(0)), unsigned(units.get(1)), unsigned(units.get(2))));
        assertEquals(0, stream.position());
        // A stream whose first bytes are not a start code (here it begins with 5) fails with this
        // exact message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> NalUnitParser.splitNalUnits(ByteBuffer.wrap(bytes(5, 0, 0, 1, 0x67))));
        assertEquals("Invalid Nal units", e.getMessage());
    }

    // J18
    @Test
    public void heicIsSniffedFromTheFtypBrand() {
        // A 16-byte ftyp box with brand "heic" and four zero bytes, then an 8-byte box of type
        // "mpvd".
        byte[] both = bytes(0, 0, 0, 16, 'f', 't', 'y', 'p', 'h', 'e', 'i', 'c', 0, 0, 0, 0, 0, 0, 0, 8, 'm', 'p', 'v', 'd');
        byte[] ftyp = Arrays.copyOf(both, 16);
        // With the flag false, the ftyp box alone is enough.
        assertTrue(Mp4Parser.sniff(new ExtractorInput(ftyp), false));
        // With the flag true, sniff returns true only when the mpvd box follows; the next line
        // shows the ftyp box alone is then refused.
        assertTrue(Mp4Parser.sniff(new ExtractorInput(both), true));
        assertFalse(Mp4Parser.sniff(new ExtractorInput(ftyp), true));
        // A header cut off after five bytes is refused instead of throwing.
        assertFalse(Mp4Parser.sniff(new ExtractorInput(bytes(0, 0, 0, 16, 'f')), false));
    }

    // J19
    @Test
    public void pcmFramesConvertToNanosAndBytesToFrames() {
        // The first argument is the sample rate: 24000 frames at 48000 Hz last 0.5 s, which is
        // 500,000,000 ns.
        assertEquals(500_000_000L, PcmTimes.framesToNanos(48000, 24000));
        // 10 bytes at 4 bytes per frame gives 2 whole frames; the 2 leftover bytes do not count as
        // a frame.
        assertEquals(2L, PcmTimes.bytesToFrames(4, 10));
        assertEquals("sampleRate must be greater than 0.",
                assertThrows(IllegalArgumentException.class, () -> PcmTimes.framesToNanos(0, 1)).getMessage());
    }

    // J20
    @Test
    public void checksAndLenientFormatting() {
        // Growing from size 10 to a needed 40 gives 64, more than the minimum asked for.
        assertEquals(64, ArrayCapacity.newCapacity(10, 40));
        // A negative minimum trips an assertion instead of returning a capacity.
        assertThrows(AssertionError.class, () -> ArrayCapacity.newCapacity(10, -1));
        // The message names the index of the null, here 1.
        assertEquals("at index 1",
                assertThrows(NullPointerException.class, () -> ArrayChecks.checkElementsNotNull(2, new Object[]{"a", null})).getMessage());
        // Bounds outside 0..size give IndexOutOfBoundsException with all three numbers in the
        // message.
        assertEquals("fromIndex: -1, toIndex: -2, size: 4",
                assertThrows(IndexOutOfBoundsException.class, () -> RangeChecks.checkFromToIndex(-1, -2, 4)).getMessage());
        // In-range bounds with from greater than to give IllegalArgumentException instead.
        assertEquals("fromIndex: 3 > toIndex: 1",
                assertThrows(IllegalArgumentException.class, () -> RangeChecks.checkFromToIndex(3, 1, 4)).getMessage());

        // Arguments without a matching %s are appended in square brackets.
        assertEquals("x=1 [2, 3]", LenientFormatter.lenientFormat("x=%s", 1, 2, 3));
        // A %s without an argument stays in the text as it is.
        assertEquals("a=1 b=%s", LenientFormatter.lenientFormat("a=%s b=%s", 1));
        Object bad = new Object() {
            @Override public String toString() {
                throw new IllegalStateException();
            }
        };
        // The expected text is built from the object's class name and identity hash, since its own
        // toString cannot be called.
        String name = bad.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(bad));
        // A throwing toString is replaced by <class@hash threw exception-class> instead of letting
        // the exception escape.
        assertEquals("v=<" + name + " threw java.lang.IllegalStateException>", LenientFormatter.lenientFormat("v=%s", bad));
    }

    // J21
    @Test
    public void setAndListHelpersKeepOrder() {
        LinkedHashSet<Integer> set = new LinkedHashSet<>(asList(1, 2, 3));
        // Both results keep the first set's insertion order; plus adds 4 and skips the 3 that is
        // already present.
        assertEquals(asList(1, 3), new ArrayList<>(SetHelpers.minus(set, new LinkedHashSet<>(asList(2)))));
        assertEquals(asList(1, 2, 3, 4), new ArrayList<>(SetHelpers.plus(set, asList(3, 4))));

        // Completing two empty buffers returns the very same instance both times.
        assertSame(ListHelpers.completeOrEmpty(ListHelpers.newBuffer()), ListHelpers.completeOrEmpty(ListHelpers.newBuffer()));
        kotlin.collections.builders.ListBuilder buffer = ListHelpers.newBuffer();
        buffer.add("a");
        List built = ListHelpers.completeOrEmpty(buffer);
        assertEquals(asList("a"), built);
        // The completed list is read-only.
        assertThrows(UnsupportedOperationException.class, () -> built.add("b"));
    }

    // J6
    @Test
    public void providesPackageNameAndTheEventDatabase() {
        // Case 0 of DependencyProvider yields the context's package name.
        assertEquals(app.getPackageName(), new DependencyProvider(() -> app, 0).get());
        // Case 1 yields an EventDatabaseHelper.
        EventDatabaseHelper helper = (EventDatabaseHelper) new DependencyProvider(() -> app, 1).get();
        assertEquals("com.google.android.datatransport.events", helper.getDatabaseName());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Inserts into two tables check that they exist with the expected columns once the
        // database is opened.
        db.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", new Object[]{"t", 1});
        db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{"s", 1, 2});
        // global_log_event_state is expected to hold exactly one row here.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "global_log_event_state"));
        helper.close();

        ContextWrapper noPackage = new ContextWrapper(app) {
            @Override public String getPackageName() {
                return null;
            }
        };
        // A context without a package name makes case 0 throw NullPointerException instead of
        // returning null.
        assertThrows(NullPointerException.class, () -> new DependencyProvider(() -> noPackage, 0).get());
    }

    /**
     * The field names match the JSON keys, so Gson maps them directly.
     */
    static class Call {
        String id;
        int seconds;
    }

    // J14
    @Test
    public void convertsBetweenObjectsAndJson() {
        Call call = JsonUtils.fromJson("{\"id\":\"a\",\"seconds\":3}", Call.class);
        assertEquals("a", call.id);
        assertEquals("{\"id\":\"a\",\"seconds\":3}", JsonUtils.toJson(call));
        // The anonymous TypeToken subclass keeps List<Integer> as the target type, so elements
        // come back as Integer.
        List<Integer> list = JsonUtils.fromJson("[1,2]", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(asList(1, 2), list);
        // Malformed JSON gives null rather than an exception.
        assertNull(JsonUtils.fromJson("{\"id\":", Call.class));
        // A null object serialises to an empty string, not the JSON literal null.
        assertEquals("", JsonUtils.toJson(null));
    }

    // J15
    @Test
    public void selectorsAreCachedUntilTheConfigurationChanges() {
        // primary_text_dark is a selector, so the loaded list is stateful.
        int selector = android.R.color.primary_text_dark;
        ColorStateList first = ColorStateListLoader.getColorStateList(app, selector);
        assertTrue(first.isStateful());
        // A second load under the same configuration returns the cached instance.
        assertSame(first, ColorStateListLoader.getColorStateList(app, selector));
        // Adding the land qualifier changes the configuration, so the next load must not reuse the
        // cached list.
        RuntimeEnvironment.setQualifiers("+land");
        ColorStateList after = ColorStateListLoader.getColorStateList(app, selector);
        assertNotSame(first, after);
        // The reloaded list is a new object with the same default colour.
        assertEquals(first.getDefaultColor(), after.getDefaultColor());

        // A plain colour resource also loads, as a list whose default colour is that colour.
        assertEquals(Color.BLACK, ColorStateListLoader.getColorStateList(app, android.R.color.black).getDefaultColor());
        assertNotNull(ColorStateListLoader.getDrawable(app, android.R.drawable.star_on));
    }
}
