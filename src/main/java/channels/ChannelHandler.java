package channels;

/** A static count kept by the channel code. */
public final class ChannelHandler {
    public static int handlerCount;

    private ChannelHandler() {
    }
}
