package convert;

/** Converts the data a deferred billing action hands back; values pass through unchanged. */
public final class ValueConverter {
    public static final ValueConverter INSTANCE = new ValueConverter();

    public Object convert(Object value) {
        return value;
    }
}
