/*
 * Stateless Codec singleton whose class initializer passes CameraMessage with CodecBinding indices
 * 1 through 3, all in DEFAULT mode, through PigeonSupport.
 */
package app.camerax;

import app.camera.PigeonSupport;
import app.encoder.Codec;
import app.encoder.EncodeSink;

public final class PigeonCodec4 implements Codec {
    public static final PigeonCodec4 INSTANCE = new PigeonCodec4();

    static {
        // Runs once, on first initialization of the class.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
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
