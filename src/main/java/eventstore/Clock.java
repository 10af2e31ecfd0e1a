package eventstore;

/** Current time in milliseconds. */
public interface Clock {
    long getTime();
}
