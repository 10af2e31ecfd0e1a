package app.billing;

/** Outcome of a billing setup: response code and debug message. */
public final class ConnectionStateInfo {
    public final int responseCode;
    public final String debugMessage;

    public ConnectionStateInfo(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
