/*
 * Stateless Codec singleton whose class initializer passes CameraMessage with CodecBinding indices
 * 1 through 5, all in DEFAULT mode, through PigeonSupport.
 */
package app.camerax;

import app.camera.PigeonSupport;
import app.encoder.Codec;
import app.encoder.EncodeSink;

public final class PigeonCodec7 implements Codec {
    public static final PigeonCodec7 INSTANCE = new PigeonCodec7();

    static {
        // Runs once, when the class is first initialized, for example on the first read of
        // INSTANCE.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
    }

    /**
     * encode never returns. For a null value, the sink is cast first, so a sink of the wrong type
     * gives ClassCastException; otherwise throw null raises NullPointerException. Any non-null
     * value gives ClassCastException.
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
