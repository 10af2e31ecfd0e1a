package app.billing;

public final class BillingErrorUtil {
    private BillingErrorUtil() {
    }

    /** Short text for a log: exception class and message. */
    public static String describe(Exception e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
