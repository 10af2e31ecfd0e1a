package app.camerax;

/** Data a deferred billing action returns. */
public final class BillingTarget {
    public final Object data;

    public BillingTarget(Object data) {
        this.data = data;
    }
}
