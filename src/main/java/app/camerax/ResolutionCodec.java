/*
 * Exposes one shared codec instance; class initialization hands PigeonSupport.build two
 * CameraMessage bindings made by withProperty.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class ResolutionCodec implements app.encoder.Codec {
    /**
     * A first read of INSTANCE from another class waits until both registrations in the static
     * block have run.
     */
    public static final ResolutionCodec INSTANCE = new ResolutionCodec();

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
        // Values 1 and 2 for CameraMessage, with DEFAULT.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(2, CodecMode.DEFAULT)));
    }
}
