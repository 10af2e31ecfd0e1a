/*
 * Thin helpers that create, finish and wrap lists with Kotlin's ListBuilder and
 * Collections.singletonList.
 */
package app.camerax;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListHelpers {

    /**
     * Makes builder read-only. When it is empty, the shared empty builder is returned instead
     * of builder.
     */
    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static kotlin.collections.builders.ListBuilder completeOrEmpty(kotlin.collections.builders.ListBuilder builder) {
        return (kotlin.collections.builders.ListBuilder) builder.build();
    }

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static kotlin.collections.builders.ListBuilder newBuffer() {
        // Initial capacity is ten elements; the buffer still grows when more are added.
        return new kotlin.collections.builders.ListBuilder(10);
    }

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static List singletonList2(Object element) {
        // The list is fixed-size and immutable and holds exactly element, which may be null.
        List<Object> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }
}
