package app.camerax;

import app.camera.PigeonSupport;

/**
 * Singleton codec whose static initializer builds three CameraMessage property bindings, numbered
 * 1 to 3, all in default mode.
 */
public final class TripleTypeCodecD implements app.encoder.Codec {
    public static final TripleTypeCodecD INSTANCE = new TripleTypeCodecD();

    static {
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Both paths throw: null gives NullPointerException once context is cast to EncodeSink,
        // and any other value gives ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
