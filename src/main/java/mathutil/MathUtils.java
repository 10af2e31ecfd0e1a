package mathutil;

public final class MathUtils {
    private MathUtils() {
    }

    /** Keeps value within [min, max]; min wins when max is below it. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
