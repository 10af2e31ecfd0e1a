/*
 * Registers the host side of three client-certificate request operations, cancel, ignore and
 * proceed, each on its own named channel over the given messenger. All three channels share one
 * codec, chosen before any channel is made. Each channel gets a fresh ClientCertRequestHandler
 * over the same registrar, and the handlers differ only by the index 0, 1 or 2. With no registrar
 * the channels are still built, but each gets a null handler.
 */
package app.camerax;

import app.camera.MessageContext;
import app.channel.CallbackHub;
import app.plugin.ApiBinding;
import kotlin.jvm.internal.Intrinsics;
import webview.ApiRegistrar;
import webview.ClientCertRequestHandler;

public abstract class ClientCertRequestSetup {
    public static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, ApiRegistrar apiRegistrar) {
        MessageContext messageContext;
        io.flutter.plugin.common.MessageCodec codec;
        // A null messenger throws here, before any codec or channel is made.
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        // The codec falls back to ApiBinding(4) when either the registrar or its
        // messageContext is null. Only a null registrar clears the handlers.
        if (apiRegistrar != null && (messageContext = apiRegistrar.context) != null) {
            codec = messageContext.getCodec();
        } else {
            codec = new ApiBinding(4);
        }
        CallbackHub basicMessageChannel = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel", codec, 25);
        if (apiRegistrar != null) {
            // Handler index 0 is bound to the cancel channel; ignore uses 1 and proceed uses 2.
            basicMessageChannel.setMethodCallHandler(new ClientCertRequestHandler(apiRegistrar, 0));
        } else {
            basicMessageChannel.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel2 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore", codec, 25);
        if (apiRegistrar != null) {
            basicMessageChannel2.setMethodCallHandler(new ClientCertRequestHandler(apiRegistrar, 1));
        } else {
            basicMessageChannel2.setMethodCallHandler(null);
        }
        CallbackHub basicMessageChannel3 = new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed", codec, 25);
        if (apiRegistrar != null) {
            basicMessageChannel3.setMethodCallHandler(new ClientCertRequestHandler(apiRegistrar, 2));
        } else {
            basicMessageChannel3.setMethodCallHandler(null);
        }
    }
}
