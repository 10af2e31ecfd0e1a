/*
 * Exposes one shared codec instance; class initialization hands PigeonSupport.build seven
 * CameraMessage bindings made by withProperty.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class PreviewCodec implements app.encoder.Codec {
    /**
     * Static initializers run in textual order, so INSTANCE is set first, but another class
     * reading it waits until all seven registrations below have run.
     */
    public static final PreviewCodec INSTANCE = new PreviewCodec();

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
        // Seven registrations for CameraMessage, values 1 to 7 in order, each its own withProperty
        // with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(6, CodecMode.DEFAULT)));
        // An exception from any registration skips the ones after it and surfaces as
        // ExceptionInInitializerError, leaving the class unusable.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(7, CodecMode.DEFAULT)));
    }
}
