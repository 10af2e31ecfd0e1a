package app.encoder;

/** Where a Codec writes. */
public interface EncodeSink {
}
