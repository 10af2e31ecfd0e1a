/*
 * Wraps a field's payload as one protobuf length-delimited record. The record is a one-byte tag
 * (the field number shifted left three, with wire type 2), then a varint length, then the payload
 * bytes.
 */
package app.camerax;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.media.ProtoField;

public abstract class LengthDelimitedEncoder {
    public static ByteBuffer encodeLengthDelimited(ProtoField protoField) {
        ByteBuffer data = protoField.data;
        ByteBuffer allocate = ByteBuffer.allocate(data.remaining() + 9);
        allocate.put((byte) ((protoField.number << 3) | 2));
        int remaining = data.remaining();
        // An empty payload fails this check.
        Checks.checkArgument(remaining > 0);
        // Number of 7-bit groups needed for the length
        int shifted = remaining >> 7;
        int byteCount = 1;
        for (int rest = shifted; rest != 0; rest >>= 7) {
            byteCount++;
        }
        ByteBuffer lengthDelimited = ByteBuffer.allocate(byteCount);
        Checks.checkState(byteCount < 8);
        // For a 300-byte payload this gives two groups: 0xAC (the low seven bits, 44, plus the
        // continuation bit), then 0x02.
        for (int index = 0; index < byteCount; index++) {
            int group = (byte) (remaining & 127);
            remaining >>= 7;
            if (remaining != 0) {
                group |= 128;
            }
            lengthDelimited.put((byte) group);
        }
        ((Buffer) lengthDelimited).flip();
        allocate.put(lengthDelimited);
        // Writing a duplicate leaves the caller's buffer position unmoved.
        allocate.put(data.duplicate());
        ((Buffer) allocate).flip();
        return allocate;
    }
}
