package channels;

/** A static count kept by the channel code. */
public final class ChannelCodec {
    public static int codecCount;

    private ChannelCodec() {
    }
}
