package sync;

/** Work run as one critical section. */
public interface CriticalSection {
    Object execute();
}
