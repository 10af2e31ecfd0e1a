/*
 * Kotlin-style set helpers that return new insertion-ordered sets: removing a set of elements,
 * adding a collection, and wrapping one element.
 */
package app.camerax;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class SetHelpers {

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static Set minus(Set set, Set elements) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        Collection toRemove = kotlin.collections.CollectionsKt.convertToListIfNotCollection(elements);
        // With nothing to remove, the result still comes from toSet, not set itself, so callers
        // never get the argument back.
        if (toRemove.isEmpty()) {
            return kotlin.collections.CollectionsKt.toSet(set);
        }
        // Filters set in its iteration order against a Set lookup; e.g. minus of {1, 2, 3} and {2}
        // gives {1, 3}.
        if (toRemove instanceof Set) {
            Collection destination = new LinkedHashSet();
            for (Object element : set) {
                if (!((Set) toRemove).contains(element)) {
                    destination.add(element);
                }
            }
            return (Set) destination;
        }
        // Otherwise set is copied into a LinkedHashSet and removeAll drops every element equal to
        // one in toRemove.
        LinkedHashSet result = new LinkedHashSet(set);
        result.removeAll(toRemove);
        return result;
    }

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static LinkedHashSet plus(Set set, Collection elements) {
        int tmp;

        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");

        // Capacity is the sum of both sizes, e.g. 3 existing and 2 new give 5, which mapCapacity
        // turns into a hash-table size for that many entries.
        Number count = (elements instanceof Collection) ? Integer.valueOf(elements.size()) : null;
        if (count != null) {
            tmp = count.intValue();
            tmp += set.size();
        } else {
            tmp = set.size() * 2;
        }
        LinkedHashSet result = new LinkedHashSet(kotlin.collections.MapsKt.mapCapacity(tmp));
        result.addAll(set);
        // The elements of set go in first and keep their order; items of elements already present
        // are not added again.
        kotlin.collections.CollectionsKt.addAll(result, elements);
        return result;
    }

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static Set singleton2(Object element) {
        // Immutable one-element set; element may be null.
        Set<Object> singleton = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }
}
