/*
 * Appends two strings to a caller's builder and returns all its text, earlier contents included.
 */
package text;

/**
 * String building helpers.
 */
public final class Strings {
    private Strings() {
    }

    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
