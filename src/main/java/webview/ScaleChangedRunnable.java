/*
 * Deferred job that, when run, reports a WebView zoom change to the Dart side: it reaches the
 * messenger, codec and instance manager through the API's registrar, then either logs a
 * missing-instance error or sends one message holding the client, view and both scales.
 */
package webview;

import app.camera.LambdaDispatcher;
import app.camera.MessageContext;
import app.camerax.ErrorReporter;
import app.channel.CallbackHub;

import android.webkit.WebView;

import kotlin.collections.CollectionsKt;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import pigeon.InstanceManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards a WebViewClient.onScaleChanged event over the pigeon channel.
 */
public final class ScaleChangedRunnable implements Runnable {
    public final WebViewClientApi api;
    public final WebView view;
    public final float oldScale;
    public final float newScale;

    /**
     * Captures the event's arguments so the work can run later, on whatever thread executes it.
     */
    public ScaleChangedRunnable(WebViewClientApi api, WebView view, float oldScale, float newScale) {
        this.api = api;
        this.view = view;
        this.oldScale = oldScale;
        this.newScale = newScale;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiRegistrar registrar = this.api.registrar;
        // Floats are widened to double before being placed in the message list.
        double oldScale = this.oldScale;
        double newScale = this.newScale;
        LambdaDispatcher dispatcher = new LambdaDispatcher(18);
        registrar.getClass();
        WebView viewArg = this.view;
        // A null view throws here, before any registry lookup.
        Intrinsics.checkNotNullParameter(viewArg, "viewArg");
        MessageContext messageContext = registrar.context;
        messageContext.getClass();
        WebViewClientApi instanceArg = this.api;
        InstanceManager instanceManager = messageContext.instanceManager;
        // A client absent from the instance manager is logged and no message is sent.
        if (!instanceManager.containsInstance(instanceArg)) {
            ErrorReporter.logMissingInstance("missing-instance-error", "Callback to `WebViewClient.onScaleChanged` failed because native instance was not in the instance manager.", "");
        } else {
            BinaryMessenger binaryMessenger = messageContext.binaryMessenger;
            MessageCodec messageCodec = messageContext.getCodec();
            // List order (client, view, old, new) is the message layout on this channel.
            new CallbackHub(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged", messageCodec, 25).callMethod(CollectionsKt.listOf(instanceArg, viewArg, oldScale, newScale), new ResultCallback(29, dispatcher));
        }
    }
}
