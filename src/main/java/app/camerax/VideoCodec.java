package app.camerax;

import app.camera.PigeonSupport;

public final class VideoCodec implements q4.d_2 {
    /**
     * Reading INSTANCE initializes the class, so the four registrations below happen before first
     * use.
     */
    public static final VideoCodec INSTANCE = new VideoCodec();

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
        // Values 1 to 4 are registered in order for a4.u_2, each with DEFAULT.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(2, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(3, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(4, a4.t_2.DEFAULT)));
    }
}
