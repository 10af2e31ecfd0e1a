/*
 * Holds a coroutine context as a chain of nodes, each pairing one element with a left context, and
 * walks that chain leftward for lookup, folding, counting, equality and key removal. The
 * non-combined tail ends every walk; size and equality count it as exactly one element.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.*
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // This node's element is checked before any left node, so the search runs from the
            // outermost node to the innermost one.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    private val size: Int
        get() {
            var cur = this
            // The count starts at 2 for this node's element plus the tail. For example, C over (B
            // over A) returns 3.
            var size = 2
            while (true) {
                cur = cur.left as? CombinedContext ?: return size
                size++
            }
        }

    /**
     * Only a match counts: the element stored under its key must also be equal, so sharing the key
     * is not enough.
     */
    private fun contains(element: Element): Boolean = get(element.key) == element

    // Every element of this context must be present in the given one
    private fun containsAllOf(context: CombinedContext): Boolean {
        var cur = this
        while (true) {
            if (!context.contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return context.contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext &&
        other.size == size && containsAllOf(other)

    /**
     * Summing the hashes makes the result independent of element order, in line with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

    override fun minusKey(key: Key<*>): CoroutineContext {
        // When this node holds the key, only this node is dropped and left is returned as it is.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns the same instance when left had no such key.
            newLeft === left -> this
            // Returns the bare element instead of a node whose left context is empty.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }
}
