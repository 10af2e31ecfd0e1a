/*
 * Singleton codec whose static initializer builds four CameraMessage property bindings, numbered 1
 * to 4, each in default mode.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class QuadTypeCodec implements app.encoder.Codec {
    public static final QuadTypeCodec INSTANCE = new QuadTypeCodec();

    static {
        // These run once when the class is first initialized, after INSTANCE has already been
        // assigned.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // A null value ends in NullPointerException; any other value ends in ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
