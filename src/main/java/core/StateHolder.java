package core;

/**
 * One int of state, e.g. the last audio focus change of a call.
 */
public final class StateHolder {
    public int value;

    public StateHolder(int value) {
        this.value = value;
    }
}
