package text;

/** Joins a number with the text around it. */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String format(int value, String prefix) {
        return prefix + value;
    }

    public static String appendToString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
