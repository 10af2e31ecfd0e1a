package channels;

/** A static count kept by the channel code. */
public final class ChannelRegistry {
    public static int registryCount;

    private ChannelRegistry() {
    }
}
