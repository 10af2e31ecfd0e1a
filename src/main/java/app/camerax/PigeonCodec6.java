/*
 * Stateless Codec singleton whose initializer passes CameraMessage with CodecBinding index 1 in
 * DEFAULT mode through PigeonSupport.
 */
package app.camerax;

import app.camera.PigeonSupport;
import app.encoder.Codec;
import app.encoder.EncodeSink;

public final class PigeonCodec6 implements Codec {
    public static final PigeonCodec6 INSTANCE = new PigeonCodec6();

    static {
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
    }

    /**
     * A null value throws NullPointerException after the sink cast, and any other value throws
     * ClassCastException.
     */
    @Override
    public final void encode(Object value, Object sink) {
        if (value == null) {
            EncodeSink encKotlinCodecSink = (EncodeSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
