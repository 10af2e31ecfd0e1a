package securestorage;

import app.camerax.ExecutorProvider;
import app.channel.CallbackHub;

import results.PendingCall;

/**
 * Answers a storage call on the main thread: kind 0 with null (a write), other kinds with the value (a read, all
 * values). Failures go to the hub's onAuthFailed.
 */
public final class ResultAdapter implements StorageCallback {
    private final CallbackHub hub;
    private final int kind;

    public ResultAdapter(CallbackHub hub, int kind) {
        this.hub = hub;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object value) {
        Object answer = kind == 0 ? null : value;
        ExecutorProvider.mainThread().execute(() -> ((PendingCall) hub.owner).result.success(answer));
    }

    @Override
    public void onAuthFailed(Exception e) {
        ExecutorProvider.mainThread().execute(() -> hub.onAuthFailed(e));
    }
}
