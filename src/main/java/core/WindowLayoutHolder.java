package core;

/**
 * Holds the registry of window layout listeners.
 */
public final class WindowLayoutHolder {
    public final Object registry;

    public WindowLayoutHolder(Object registry) {
        this.registry = registry;
    }
}
