package app.camerax;

import app.camera.PigeonSupport;

public final class ProcessCodec implements q4.d_2 {
    /**
     * Reading INSTANCE triggers class initialization, which runs the static registrations exactly
     * once.
     */
    public static final ProcessCodec INSTANCE = new ProcessCodec();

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
        // Four registrations for a4.u_2, with values 1 to 4 in order, all using DEFAULT.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(2, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(3, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(4, a4.t_2.DEFAULT)));
    }
}
