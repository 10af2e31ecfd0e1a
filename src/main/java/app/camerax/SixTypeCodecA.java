package app.camerax;

import app.camera.PigeonSupport;

public final class SixTypeCodecA implements app.encoder.Codec {
    /**
     * The class holds no instance state, so this single instance is shared.
     */
    public static final SixTypeCodecA INSTANCE = new SixTypeCodecA();

    static {
        // Runs once, when the class is first initialized. It builds one DEFAULT-mode binding on
        // CameraMessage per tag, 1 through 6, each tag once and in order.
        Class<CameraMessage> cls = CameraMessage.class;
        CodecBinding codecBinding = new CodecBinding(1, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls, codecBinding));
        Class<CameraMessage> cls2 = CameraMessage.class;
        CodecBinding codecBinding2 = new CodecBinding(2, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls2, codecBinding2));
        Class<CameraMessage> cls3 = CameraMessage.class;
        CodecBinding codecBinding3 = new CodecBinding(3, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls3, codecBinding3));
        Class<CameraMessage> cls4 = CameraMessage.class;
        CodecBinding codecBinding4 = new CodecBinding(4, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls4, codecBinding4));
        Class<CameraMessage> cls5 = CameraMessage.class;
        CodecBinding codecBinding5 = new CodecBinding(5, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls5, codecBinding5));
        Class<CameraMessage> cls6 = CameraMessage.class;
        CodecBinding codecBinding6 = new CodecBinding(6, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls6, codecBinding6));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Only a null value reaches the context cast. Any other value throws ClassCastException.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
