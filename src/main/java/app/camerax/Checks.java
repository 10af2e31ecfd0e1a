/*
 * Static guards that throw when a condition is false: check and checkArgument raise
 * IllegalArgumentException, and checkState raises IllegalStateException.
 */
package app.camerax;

/** Argument and state checks that fail with the standard exceptions. */
public final class Checks {
    private Checks() {
    }

    /**
     * Only this guard carries a message, and it is built by the caller even when ok is true.
     */
    public static void check(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }
}
