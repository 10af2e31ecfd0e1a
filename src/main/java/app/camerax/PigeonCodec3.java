/*
 * Stateless Codec singleton whose class initializer passes CameraMessage with CodecBinding indices
 * 1 and 2, both in DEFAULT mode, through PigeonSupport.
 */
package app.camerax;

import app.camera.PigeonSupport;
import app.encoder.Codec;
import app.encoder.EncodeSink;

public final class PigeonCodec3 implements Codec {
    public static final PigeonCodec3 INSTANCE = new PigeonCodec3();

    static {
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
    }

    /**
     * encode never returns: null ends in NullPointerException after the sink cast, and anything
     * else ends in ClassCastException.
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
