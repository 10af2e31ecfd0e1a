package app.encoder;

/** Writes a value into a sink. */
public interface Codec {
    void encode(Object value, Object sink);
}
