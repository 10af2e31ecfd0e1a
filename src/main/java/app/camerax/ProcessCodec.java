/*
 * Exposes one shared codec instance; class initialization passes four CameraMessage bindings,
 * built by withProperty, to PigeonSupport.build.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class ProcessCodec implements app.encoder.Codec {
    /**
     * A first read of INSTANCE from another class triggers initialization, so all four
     * registrations have run once before that read returns.
     */
    public static final ProcessCodec INSTANCE = new ProcessCodec();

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
        // Four registrations for CameraMessage, with values 1 to 4 in order, all using DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(3, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(4, CodecMode.DEFAULT)));
    }
}
