/*
 * Singleton codec whose static initializer builds eight CameraMessage property bindings, numbered
 * 1 to 8, each in default mode.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class EightTypeCodec implements app.encoder.Codec {
    public static final EightTypeCodec INSTANCE = new EightTypeCodec();

    static {
        // Static initializers run in textual order, so INSTANCE is already assigned when this
        // block runs once at class initialization.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(6, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(7, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(8, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Neither branch returns. A null value casts context to EncodeSink and then throws
        // NullPointerException, so a context of another type fails with ClassCastException first.
        // Non-null values throw ClassCastException directly.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
