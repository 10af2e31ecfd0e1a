package functions;

/**
 * The operation used when none is given.
 */
public final class DefaultOperation implements Operation {
    public static final DefaultOperation INSTANCE = new DefaultOperation();

    private DefaultOperation() {
    }
}
