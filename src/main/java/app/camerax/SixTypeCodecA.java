package app.camerax;

import app.camera.PigeonSupport;

/**
 * Singleton codec whose static initializer builds six CameraMessage property bindings, numbered 1
 * to 6, each in default mode.
 */
public final class SixTypeCodecA implements app.encoder.Codec {
    public static final SixTypeCodecA INSTANCE = new SixTypeCodecA();

    static {
        // Executed once when the class initializes, after INSTANCE has been assigned.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(6, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Neither path returns: null throws NullPointerException once context is cast, and any
        // other value throws ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
