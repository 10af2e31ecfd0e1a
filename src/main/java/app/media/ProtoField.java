package app.media;

import java.nio.ByteBuffer;

/** One protobuf field: its number and its data. */
public final class ProtoField {
    public final int number;
    public final ByteBuffer data;

    public ProtoField(int number, ByteBuffer data) {
        this.number = number;
        this.data = data;
    }
}
