package app.camerax;

/** How a field is written. */
public enum CodecMode {
    DEFAULT
}
