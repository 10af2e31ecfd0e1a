package app.camerax;

import app.camera.PigeonSupport;

public final class DualTypeCodecB implements app.encoder.Codec {
    /**
     * No instance state; one shared instance.
     */
    public static final DualTypeCodecB INSTANCE = new DualTypeCodecB();

    static {
        // Runs once at class initialization: DEFAULT-mode CameraMessage bindings for tags 1 and 2.
        Class<CameraMessage> cls = CameraMessage.class;
        CodecBinding codecBinding = new CodecBinding(1, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls, codecBinding));
        Class<CameraMessage> cls2 = CameraMessage.class;
        CodecBinding codecBinding2 = new CodecBinding(2, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls2, codecBinding2));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Non-null values go straight to ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
