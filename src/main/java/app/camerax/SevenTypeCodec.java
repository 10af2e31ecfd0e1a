package app.camerax;

import app.camera.PigeonSupport;

public final class SevenTypeCodec implements app.encoder.Codec {
    /**
     * The class has no instance fields, so this one shared instance serves every use.
     */
    public static final SevenTypeCodec INSTANCE = new SevenTypeCodec();

    static {
        // Runs once, at class initialization. It builds one DEFAULT-mode binding on CameraMessage
        // for each tag 1 through 7, each tag once and in ascending order.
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
        Class<CameraMessage> cls7 = CameraMessage.class;
        CodecBinding codecBinding7 = new CodecBinding(7, CodecMode.DEFAULT);
        PigeonSupport.build(PigeonSupport.withProperty(cls7, codecBinding7));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Only a null value reaches the cast of the context. Any non-null value goes straight to
        // the ClassCastException below.
        if (value == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
