package audio;

import app.channel.CallbackHub;

import core.StateHolder;

/**
 * Session events for the audio hub: kind 0 keeps the last focus change in the hub's state holder; kind 1 releases
 * the audio route through the hub's kind 29 helper once the session is no longer active.
 */
public final class SessionCallback {
    private final CallbackHub hub;
    private final int kind;

    public SessionCallback(CallbackHub hub, int kind) {
        this.hub = hub;
        this.kind = kind;
    }

    public void invoke(int value) {
        switch (kind) {
            case 0:
                ((StateHolder) hub.payload).value = value;
                return;
            default:
                if (value == 0) {
                    ((CallbackHub) hub.owner).releaseAudio();
                }
                return;
        }
    }
}
