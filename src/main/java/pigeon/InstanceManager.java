package pigeon;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The host objects the Dart side can name: each tracked object has one Long id. Ids the host
 * gives start at 65536, below which the Dart side gives them.
 */
public final class InstanceManager {
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private final Map<Long, Object> instances = new HashMap<>();
    private long nextIdentifier = 65536;

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    /** Tracks the instance under a new id, or returns the id it already has. */
    public synchronized long add(Object instance) {
        Long identifier = identifiers.get(instance);
        if (identifier == null) {
            identifier = nextIdentifier++;
            identifiers.put(instance, identifier);
            instances.put(identifier, instance);
        }
        return identifier;
    }

    public synchronized Object getInstance(long identifier) {
        return instances.get(identifier);
    }

    /** Drops the instance with this id and returns it, or null when none had it. */
    public synchronized Object remove(long identifier) {
        Object instance = instances.remove(identifier);
        if (instance != null) {
            identifiers.remove(instance);
        }
        return instance;
    }

    public synchronized void clear() {
        identifiers.clear();
        instances.clear();
    }
}
