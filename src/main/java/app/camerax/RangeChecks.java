/*
 * Validates fromIndex and toIndex against size; equal indices pass as an empty range.
 */
package app.camerax;

import app.camera.PigeonSupport;

public abstract class RangeChecks {
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(PigeonSupport.buildMessage("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ") + size);
        }
        // Bounds are checked first, so (5, 3, 2) throws IndexOutOfBoundsException, not
        // IllegalArgumentException.
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(PigeonSupport.formatMessage(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }
}
