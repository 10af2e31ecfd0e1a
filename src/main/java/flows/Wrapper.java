/*
 * Mutable holder of one object, replaced by assigning its public field.
 */
package flows;

/**
 * Holds one value.
 */
public final class Wrapper {
    public Object value;

    public Wrapper(Object value) {
        this.value = value;
    }
}
