/*
 * Serves two Dart calls on the shared InstanceManager, chosen by kind: dropping the strong
 * reference to one instance id, or clearing all instances. Either way exactly one reply is sent.
 */
package webview;

import app.camera.PigeonSupport;

import channels.MessageHandler;

import pigeon.InstanceManager;

import reply.ResultCallback;

import java.util.Collections;
import java.util.List;

/**
 * Answers the instance-manager channels: kind 0 removeStrongReference([id]), kind 1 clear().
 */
public final class InstanceManagerCallbacks implements MessageHandler {
    public final int kind;
    public final InstanceManager instanceManager;

    public InstanceManagerCallbacks(InstanceManager instanceManager, int kind) {
        this.kind = kind;
        this.instanceManager = instanceManager;
    }

    @Override
    public void handleMethodCall(Object message, ResultCallback reply) {
        List<Object> wrapped;
        try {
            switch (kind) {
                case 0:
                    // The id comes as element 0 and may be any Number the codec produced, so it is
                    // widened with longValue.
                    instanceManager.remove(((Number) ((List<?>) message).get(0)).longValue());
                    break;
                // Every kind other than 0 clears.
                default:
                    instanceManager.clear();
                    break;
            }
            wrapped = Collections.singletonList(null);
        } catch (Throwable e) {
            // Any throw, a bad cast included, is turned into the error reply instead of escaping.
            wrapped = PigeonSupport.wrapError(e);
        }
        reply.reply(wrapped);
    }
}
