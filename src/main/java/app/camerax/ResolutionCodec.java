package app.camerax;

import app.camera.PigeonSupport;

public final class ResolutionCodec implements q4.d_2 {
    /**
     * Reading INSTANCE initializes the class and runs both registrations once.
     */
    public static final ResolutionCodec INSTANCE = new ResolutionCodec();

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
        // Values 1 and 2 for a4.u_2, with DEFAULT.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(2, a4.t_2.DEFAULT)));
    }
}
