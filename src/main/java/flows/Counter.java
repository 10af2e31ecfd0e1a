package flows;

/**
 * A count, starting at the value given.
 */
public final class Counter {
    public int count;

    public Counter(int count) {
        this.count = count;
    }
}
