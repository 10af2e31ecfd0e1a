/*
 * Registers or clears two instance-manager message channels, removeStrongReference and clear, on a
 * messenger. A non-null instanceManager gets an InstanceManagerCallbacks per channel, with indexes
 * 0 and 1. A null one sets both handlers to null.
 */
package app.camerax;

import app.channel.CallbackHub;
import pigeon.InstanceManager;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import kotlin.jvm.internal.Intrinsics;
import webview.InstanceManagerCallbacks;
import webview.LazyHolder;

public abstract class InstanceManagerApiSetup {

    @SuppressWarnings({"unchecked", "CodeBlock2Expr", "RedundantSuppression"})
    public static void setUp(BinaryMessenger binaryMessenger, InstanceManager instanceManager) {
        // A null messenger throws here; instanceManager may be null.
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        {
            // The codec comes from LazyHolder.codec for both channels, not from instanceManager,
            // so the channels get the same codec even on the clearing path.
            CallbackHub callbackHub = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", (MessageCodec) LazyHolder.codec.getValue(), 25);
            if (instanceManager != null) {
                callbackHub.setMethodCallHandler(new InstanceManagerCallbacks(instanceManager, 0));
            } else {
                callbackHub.setMethodCallHandler(null);
            }
        }
        {
            CallbackHub callbackHub2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.clear", (MessageCodec) LazyHolder.codec.getValue(), 25);
            if (instanceManager != null) {
                callbackHub2.setMethodCallHandler(new InstanceManagerCallbacks(instanceManager, 1));
            } else {
                callbackHub2.setMethodCallHandler(null);
            }
        }
    }
}
