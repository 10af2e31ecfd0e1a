/*
 * Exposes one shared codec instance; initializing the class hands PigeonSupport.build a run of
 * CameraMessage bindings in ascending order.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class CameraCodec implements app.encoder.Codec {
    /**
     * INSTANCE is assigned before the static block runs, because static initializers execute in
     * textual order, yet any other class reading it waits until the whole block has finished.
     */
    public static final CameraCodec INSTANCE = new CameraCodec();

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
        // Twelve registrations for CameraMessage, values 1 to 12 without gaps, each made by its own
        // withProperty call with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(5, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(6, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(7, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(8, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(9, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(10, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(11, CodecMode.DEFAULT)));
        // Each binding is its own build call, so an exception in one skips the rest and, being
        // thrown from a static initializer, surfaces as ExceptionInInitializerError and leaves the
        // class unusable.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(12, CodecMode.DEFAULT)));
    }
}
