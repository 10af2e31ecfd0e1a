// Stands in for a media library's parsable byte array: big-endian reads from a resettable buffer.
package V0;

public final class v_2 {
    public byte[] a;
    private int position;

    public v_2(int size) {
        a = new byte[size];
    }

    /** Resets to position 0, growing the array to limit bytes if needed; reads do not check the limit. */
    public void J(int limit) {
        if (a.length < limit) {
            a = new byte[limit];
        }
        position = 0;
    }

    /** Signed 32-bit big-endian int. */
    public int m() {
        int v = (a[position] & 0xff) << 24 | (a[position + 1] & 0xff) << 16
                | (a[position + 2] & 0xff) << 8 | (a[position + 3] & 0xff);
        position += 4;
        return v;
    }

    /** Unsigned 32-bit value. */
    public long B() {
        return m() & 0xffffffffL;
    }

    /** Unsigned 64-bit value that must fit in a long. */
    public long F() {
        long v = (B() << 32) | B();
        if (v < 0) {
            throw new IllegalStateException("Top bit not zero: " + v);
        }
        return v;
    }
}
