package results;

import app.channel.CallbackHub;

import scheduling.ScheduledFutureHolder;

/**
 * Small hub tasks; kind selects them. Kind 8 cancels a scheduled callable: its completer is dropped, so the
 * callable's run no longer completes anything.
 */
public final class SwitchRunnable implements Runnable {
    private final int kind;
    private final CallbackHub hub;

    public SwitchRunnable(int kind, CallbackHub hub) {
        this.kind = kind;
        this.hub = hub;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ((ScheduledFutureHolder) hub.owner).completerRef.set(null);
                return;
            default:
                return;
        }
    }
}
