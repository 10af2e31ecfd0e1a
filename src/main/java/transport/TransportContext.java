package transport;

/** The backend a group of stored events goes to (the events table's transport_name). */
public final class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TransportContext && backendName.equals(((TransportContext) obj).backendName);
    }

    @Override
    public int hashCode() {
        return backendName.hashCode();
    }
}
