/*
 * Exposes one shared codec instance whose class initialization registers a single CameraMessage
 * binding through PigeonSupport.build.
 */
package app.camerax;

import app.camera.PigeonSupport;

public final class RecorderCodec implements app.encoder.Codec {
    public static final RecorderCodec INSTANCE = new RecorderCodec();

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
        // This is the only registration here; it runs once, when the class is first initialized.
        PigeonSupport.build(PigeonSupport.withProperty(CameraMessage.class, new CodecBinding(1, CodecMode.DEFAULT)));
    }
}
