package app.channel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The window layout listeners of every activity.
 */
public final class LayoutListenerRegistry {
    public final CopyOnWriteArrayList<LayoutListener> listeners = new CopyOnWriteArrayList<>();
}
