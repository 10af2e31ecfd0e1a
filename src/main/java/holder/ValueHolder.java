package holder;

/** A box around one value. */
public final class ValueHolder {
    public Object value;
}
