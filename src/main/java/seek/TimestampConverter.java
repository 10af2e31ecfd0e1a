package seek;

/** Maps a timestamp in microseconds to a sample index. */
public interface TimestampConverter {
    long adjustTimestamp(long timestamp);
}
