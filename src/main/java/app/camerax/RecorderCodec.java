package app.camerax;

import app.camera.PigeonSupport;

public final class RecorderCodec implements q4.d_2 {
    /**
     * First access to INSTANCE runs the single static registration once.
     */
    public static final RecorderCodec INSTANCE = new RecorderCodec();

    @Override
    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public final void encode(Object obj, Object sink) {
        if (obj == null) {
            q4.e_2 encodeSink = (q4.e_2) sink;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Only value 1 is registered here.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
    }
}
