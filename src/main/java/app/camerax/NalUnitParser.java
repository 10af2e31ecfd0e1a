/*
 * Splits an Annex B style byte stream into its NAL units. It returns read-only slices that share
 * the input's bytes and leave out the start codes 00 00 01 and 00 00 00 01. splitNalUnits finds
 * the first start code with findNalStart. It then alternates between scanning forward for a unit's
 * end and calling findNalStart again to skip the zeros and the start code before the next unit.
 * The input's own position and limit are left as they were.
 */
package app.camerax;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.collect.CollectionChecks;
import com.google.common.collect.ImmutableList;

public abstract class NalUnitParser {
    public static ImmutableList splitNalUnits(ByteBuffer byteBuffer) {
        // An empty input gives an empty list without any search for a start code.
        if (byteBuffer.remaining() == 0) {
            return ImmutableList.of();
        }
        ByteBuffer readOnlyBuffer = byteBuffer.asReadOnlyBuffer();
        // Adding 3 steps past the 00 00 01 to the first payload byte. If the input holds only
        // zeros, this lands at or past the limit and the loop below never runs.
        int findNalStart = findNalStart(readOnlyBuffer.position(), readOnlyBuffer) + 3;
        CollectionChecks.checkNonNegative(4, "initialCapacity");
        Object[] objArr = new Object[4];
        int unitCount = 0;
        // 1 while positioned at the start of a NAL unit that still has to be collected
        int atUnitStart = 1;
        int unitStart = findNalStart;
        while (findNalStart < readOnlyBuffer.limit()) {
            if (atUnitStart != 0) {
                // Advance to the next start code or to the end of the buffer
                while (true) {
                    // With fewer than four bytes left, the unit stops before a trailing 00 00 00
                    // or 00 00 01; otherwise it runs to the limit.
                    if (findNalStart > readOnlyBuffer.limit() - 4) {
                        if (findNalStart == readOnlyBuffer.limit() - 3) {
                            short firstTwo = readOnlyBuffer.getShort(findNalStart);
                            byte b = readOnlyBuffer.get(findNalStart + 2);
                            if (firstTwo == 0 && (b == 0 || b == 1)) {
                                break;
                            }
                        }
                        findNalStart = readOnlyBuffer.limit();
                        break;
                    }
                    int word = readOnlyBuffer.getInt(findNalStart);
                    // The read-only buffer reads big-endian, so this mask keeps the first three
                    // bytes; a value of 0 or 0x100 means a start code begins at this position.
                    int highBytes = word & -256;
                    if (highBytes == 0 || highBytes == 256) {
                        break;
                    }
                    int lowBytes = word & 0xffffff;
                    // The last three bytes of the word are 00 00 00 or 00 00 01, so the boundary
                    // is one byte further on.
                    if (lowBytes == 0 || lowBytes == 1) {
                        findNalStart++;
                        break;
                    }
                    // Trailing zeros may be the start of a start code, so the scan steps only past
                    // the non-zero bytes before them.
                    if ((word & 0xffff) == 0) {
                        findNalStart += 2;
                        continue;
                    }
                    if ((word & 255) == 0) {
                        findNalStart += 3;
                        continue;
                    }
                    findNalStart += 4;
                }
                // For 00 00 00 01 67 AA 00 00 01 68 BB, this cuts 67 AA as [4,6) and then 68 BB as
                // [9,11).
                ByteBuffer duplicate = readOnlyBuffer.duplicate();
                ((Buffer) duplicate).position(unitStart);
                ((Buffer) duplicate).limit((findNalStart - unitStart) + unitStart);
                ByteBuffer slice = duplicate.slice();
                slice.getClass();
                int length = objArr.length;
                int newCount = unitCount + 1;
                int capacity = ArrayCapacity.newCapacity(length, newCount);
                if (capacity > objArr.length) {
                    objArr = Arrays.copyOf(objArr, capacity);
                }
                objArr[unitCount] = slice;
                atUnitStart = 0;
                unitCount = newCount;
            } else {
                // Skips the zeros before the next start code. Reaching the limit means only zeros
                // remained, which ends the list.
                int nextStart = findNalStart(findNalStart, readOnlyBuffer);
                if (nextStart == readOnlyBuffer.limit()) {
                    break;
                }
                unitStart = nextStart + 3;
                findNalStart = unitStart;
                atUnitStart = 1;
            }
        }
        return ImmutableList.copyOf(Arrays.copyOf(objArr, unitCount));
    }

    /**
     * Returns the index of the first 00 00 01 at or after position, or the limit when only zero
     * bytes remain. Any non-zero byte met before a start code fails a check.
     */
    public static int findNalStart(int position, ByteBuffer byteBuffer) {
        while (true) {
            if (position > byteBuffer.limit() - 4) {
                if (position <= byteBuffer.limit() - 3) {
                    Checks.check("Invalid NAL units", byteBuffer.getShort(position) == 0);
                    byte b = byteBuffer.get(position + 2);
                    if (b == 1) {
                        return position;
                    }
                    Checks.check("Invalid NAL units", b == 0);
                } else {
                    while (position < byteBuffer.limit()) {
                        Checks.check("Invalid NAL units", byteBuffer.get(position) == 0);
                        position++;
                    }
                }
                return byteBuffer.limit();
            }
            int word = byteBuffer.getInt(position);
            int highBytes = word & -256;
            if (highBytes == 256) {
                return position;
            }
            Checks.check("Invalid Nal units", highBytes == 0);
            int lowByte = word & 255;
            // For 00 00 00 01, the three-byte code starts one byte later.
            if (lowByte == 1) {
                return position + 1;
            }
            Checks.check("Invalid Nal units", lowByte == 0);
            position++;
        }
    }
}
