/*
 * Exposes one shared codec instance; class initialization passes four CameraMessage bindings,
 * built by withProperty, to PigeonSupport.build.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class VideoCodec implements app.encoder.Codec {
    /**
     * INSTANCE is set before the static block, yet another class reading it waits until all four
     * registrations have finished.
     */
    public static final VideoCodec INSTANCE = new VideoCodec();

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
        // Values 1 to 4 are registered in order for CameraMessage, each with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
    }
}
