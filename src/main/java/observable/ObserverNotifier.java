/*
 * Starts or stops following the hub's live value on the main thread. Kind 1 registers one consumer
 * that, for each value, queues a task for every observer on that observer's executor; any other
 * kind removes the consumer. hub.owner holds the consumer and shows whether following is active.
 */
package observable;

import androidx.lifecycle.C_2;

import app.channel.CallbackHub;

import tasks.CallTimeoutTask;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Runs on the main thread. Kind 1 starts following the hub's live value, handing each value to every observer on its
 * executor; kind 0 stops following it.
 */
public final class ObserverNotifier implements Runnable {
    private final CallbackHub hub;
    private final int kind;

    public ObserverNotifier(CallbackHub hub, int kind) {
        this.hub = hub;
        this.kind = kind;
    }

    @Override
    public void run() {
        C_2 liveValue = (C_2) hub.payload;
        switch (kind) {
            case 1: {
                // Already following; a second consumer would notify each observer twice per value.
                if (hub.owner != null) {
                    return;
                }
                Map<StateObserver, Executor> observers = (Map<StateObserver, Executor>) hub.store;
                Consumer<Object> fanOut = value -> {
                    // The loop holds the map's lock, so changes made under that lock cannot
                    // interleave with it.
                    synchronized (observers) {
                        for (Map.Entry<StateObserver, Executor> entry : observers.entrySet()) {
                            entry.getValue().execute(new CallTimeoutTask(hub, 29, entry.getKey()));
                        }
                    }
                };
                // Kept so that a later stop run can remove this exact consumer.
                hub.owner = fanOut;
                liveValue.observeForever(fanOut);
                return;
            }
            default:
                if (hub.owner != null) {
                    liveValue.removeObserver((Consumer<Object>) hub.owner);
                    hub.owner = null;
                }
                return;
        }
    }
}
