package app.camerax;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListHelpers {

    /**
     * Sets c after calling g(). When b is zero or below, the shared h6.c_2.d is returned instead
     * of builder.
     */
    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static h6.c_2 completeOrEmpty(h6.c_2 builder) {
        builder.g();
        builder.c = true;
        return builder.b > 0 ? builder : h6.c_2.d;
    }

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static h6.c_2 newBuffer() {
        return new h6.c_2(10);
    }

    /**
     * Returns an immutable one-element list. A null element is kept rather than rejected.
     */
    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static List singletonList2(Object elements) {
        List<Object> singletonList = Collections.singletonList(elements);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }
}
