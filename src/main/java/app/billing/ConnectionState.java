/*
 * Shared ConnectionStateInfo constants for setup outcomes. Only code 0 counts as success in
 * onBillingCheckResult; the rest carry a debug message for logs.
 */
package app.billing;

/** The setup outcomes. */
public final class ConnectionState {
    public static final ConnectionStateInfo OK = new ConnectionStateInfo(0, "");
    public static final ConnectionStateInfo SERVICE_DISCONNECTED = new ConnectionStateInfo(-1, "Service connection is disconnected.");
    public static final ConnectionStateInfo SERVICE_UNAVAILABLE = new ConnectionStateInfo(2, "Service unavailable on device.");
    public static final ConnectionStateInfo BILLING_UNAVAILABLE = new ConnectionStateInfo(3, "Billing service unavailable on device.");

    private ConnectionState() {
    }
}
