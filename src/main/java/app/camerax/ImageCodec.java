/*
 * Exposes one shared codec instance; class initialization passes a run of CameraMessage bindings,
 * built by withProperty, to PigeonSupport.build.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class ImageCodec implements app.encoder.Codec {
    /**
     * Static fields and blocks run in textual order, so INSTANCE exists before the registrations
     * start; outside readers still see it only after all six have run.
     */
    public static final ImageCodec INSTANCE = new ImageCodec();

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
        // Six registrations for CameraMessage, values 1 to 6 in order, each a separate withProperty
        // with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
        // An exception from any of these calls skips the rest and surfaces as
        // ExceptionInInitializerError, leaving the class unusable afterwards.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(6, CodecMode.DEFAULT)));
    }
}
