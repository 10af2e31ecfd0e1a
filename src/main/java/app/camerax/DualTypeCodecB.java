/*
 * Singleton codec that, when its class initializes, builds two CameraMessage property bindings
 * numbered 1 and 2 in default mode.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class DualTypeCodecB implements app.encoder.Codec {
    public static final DualTypeCodecB INSTANCE = new DualTypeCodecB();

    static {
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Neither branch returns: null ends in NullPointerException once context is cast, and any
        // other value ends in ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
