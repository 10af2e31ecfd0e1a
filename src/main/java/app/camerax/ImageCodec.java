package app.camerax;

import app.camera.PigeonSupport;

public final class ImageCodec implements q4.d_2 {
    /**
     * First access to INSTANCE initializes the class and runs the static block once per class
     * loader.
     */
    public static final ImageCodec INSTANCE = new ImageCodec();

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
        // Six registrations for a4.u_2, values 1 to 6 in order, each a separate codecFor result
        // with DEFAULT.
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(1, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(2, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(3, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(4, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(5, a4.t_2.DEFAULT)));
        PigeonSupport.register(PigeonSupport.codecFor(a4.u_2.class, new a4.q_2(6, a4.t_2.DEFAULT)));
    }
}
