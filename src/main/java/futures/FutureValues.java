package futures;

/** Marker values of futures. */
public final class FutureValues {
    /** Stands for a completed future's result. */
    public static final Object COMPLETED = new Object();

    private FutureValues() {
    }
}
