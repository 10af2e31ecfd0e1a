package app.camerax;

/** A field's tag and how it is written. */
public final class CodecBinding {
    private final int tag;
    private final CodecMode mode;

    public CodecBinding(int tag, CodecMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
