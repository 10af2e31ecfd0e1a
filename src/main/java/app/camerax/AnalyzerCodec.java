package app.camerax;

import app.camera.PigeonSupport;

public final class AnalyzerCodec implements q4.d_2 {
    /**
     * First access to INSTANCE initializes the class and runs the three registrations once.
     */
    public static final AnalyzerCodec INSTANCE = new AnalyzerCodec();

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
        // Values 1 to 3 for a4.u_2, in order, with DEFAULT.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(2, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(3, a4.t_2.DEFAULT)));
    }
}
