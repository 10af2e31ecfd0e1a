package sql;

/** Small SQL text pieces. */
public final class SqlText {
    private SqlText() {
    }

    /** The prefix followed by the value, e.g. ("media_type = ", 1) gives "media_type = 1". */
    public static String withPrefix(Integer value, String prefix) {
        return prefix + value;
    }
}
