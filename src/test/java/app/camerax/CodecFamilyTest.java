/*
 * Loads every codec class named in CODECS by reflection and checks that each one's encode throws
 * for the inputs it cannot handle. Reading the static INSTANCE field forces class initialisation,
 * so a codec whose static setup fails shows up here as an error.
 */
package app.camerax;

import static org.junit.Assert.assertThrows;

import app.encoder.Codec;
import app.encoder.EncodeSink;

import org.junit.Test;

public class CodecFamilyTest {
    /**
     * Each name is resolved as app.camerax.<name>, so entries must match class simple names
     * exactly.
     */
    private static final String[] CODECS = {
        "AnalyzerCodec", "CameraCodec", "DualTypeCodecA", "DualTypeCodecB", "EightTypeCodec", "ImageCodec",
        "PigeonCodec0", "PigeonCodec1", "PigeonCodec2", "PigeonCodec3", "PigeonCodec4", "PigeonCodec5",
        "PigeonCodec6", "PigeonCodec7", "PigeonCodec8", "PigeonCodec9", "PigeonCodec10", "PreviewCodec",
        "ProcessCodec", "QuadTypeCodec", "RecorderCodec", "ResolutionCodec", "SevenTypeCodec", "SixTypeCodecA",
        "SixTypeCodecB", "TripleTypeCodecA", "TripleTypeCodecB", "TripleTypeCodecC", "TripleTypeCodecD",
        "TripleTypeCodecE", "TripleTypeCodecF", "VideoCodec"};

    /** Loading INSTANCE builds the field bindings; encode rejects null, a foreign sink and any value. */
    @Test
    public void everyCodecLoadsAndRejectsWhatItIsGiven() throws Exception {
        // An empty anonymous EncodeSink gives a sink of another class than the one codecs cast to.
        EncodeSink sink = new EncodeSink() {
        };
        for (String name : CODECS) {
            // get(null) reads a static field; Class.forName also runs the class's static
            // initialiser.
            Codec codec = (Codec) Class.forName("app.camerax." + name).getField("INSTANCE").get(null);
            // The codec name is the assertion message, so a failure names the codec that broke.
            assertThrows(name, NullPointerException.class, () -> codec.encode(null, sink));
            assertThrows(name, ClassCastException.class, () -> codec.encode(null, "not a sink"));
            assertThrows(name, ClassCastException.class, () -> codec.encode("value", sink));
        }
    }
}
