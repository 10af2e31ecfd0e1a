// Stands in for a media library's extractor input: peeks and skips over bytes held in memory.
package x1;

public class ExtractorInput {
    private final byte[] data;
    private int position;

    public ExtractorInput(byte[] data) {
        this.data = data;
    }

    /** Reads len bytes into target; false when the input runs out and allowEnd is set. */
    public boolean j(byte[] target, int offset, int len, boolean allowEnd) {
        if (!advance(len, allowEnd)) {
            return false;
        }
        System.arraycopy(data, position - len, target, offset, len);
        return true;
    }

    /** Skips len bytes; false when the input runs out and allowEnd is set. */
    public boolean a(int len, boolean allowEnd) {
        return advance(len, allowEnd);
    }

    private boolean advance(int len, boolean allowEnd) {
        if (position + len > data.length) {
            if (allowEnd) {
                return false;
            }
            throw new IllegalStateException("Unexpected end of input");
        }
        position += len;
        return true;
    }
}
