/*
 * Exposes one shared codec instance; when the class is initialized, its static block passes three
 * CameraMessage bindings, each made by withProperty, to PigeonSupport.build.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class AnalyzerCodec implements app.encoder.Codec {
    /**
     * A first read of INSTANCE from another class triggers class initialization, so the static
     * block below has run once before that read returns.
     */
    public static final AnalyzerCodec INSTANCE = new AnalyzerCodec();

    @Override
    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public final void encode(Object obj, Object sink) {
        if (obj == null) {
            app.encoder.EncodeSink encodeSink = (app.encoder.EncodeSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Values 1 to 3 for CameraMessage, in order, with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
    }
}
