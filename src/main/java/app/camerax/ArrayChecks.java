/*
 * Throws NullPointerException, with a message built from the index, at the first null among the
 * first count elements; slots beyond count go unchecked.
 */
package app.camerax;

import text.MessageFormatter;

public abstract class ArrayChecks {
    public static void checkElementsNotNull(int count, Object[] array) {
        for (int index = 0; index < count; index++) {
            if (array[index] == null) {
                throw new NullPointerException(MessageFormatter.format(index, "at index "));
            }
        }
    }
}
