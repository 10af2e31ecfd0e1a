package app.camerax;

public abstract class ArrayCapacity {
    public static int newCapacity(int oldCapacity, int minCapacity) {
        // A negative minCapacity can only come from an int sum that overflowed, so it is rejected.
        if (minCapacity >= 0) {
            // Grow by about half, or up to the next power of two that fits
            int capacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (capacity < minCapacity) {
                // Example: old 10 gives 16. For min 40, highestOneBit(39) = 32, so capacity
                // becomes 64.
                int highestOneBit = Integer.highestOneBit(minCapacity - 1);
                capacity = highestOneBit + highestOneBit;
            }
            // Doubling near the int limit wraps negative; clamp instead.
            if (capacity < 0) {
                return Integer.MAX_VALUE;
            }
            return capacity;
        }
        throw new AssertionError("cannot store more than MAX_VALUE elements");
    }
}
