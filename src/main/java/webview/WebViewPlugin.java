/*
 * Builds one InstanceManager per engine attach and shares it between the registrar's
 * MessageContext and the instance-manager channel setup. The ClientCertRequest setup is bound only
 * after the registrar exists, because it is handed that registrar. Detaching undoes both bindings.
 */
package webview;

import app.camera.MessageContext;
import app.camerax.ClientCertRequestSetup;
import app.camerax.InstanceManagerApiSetup;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import pigeon.InstanceManager;

/**
 * The webview plugin: on attach it binds the instance-manager and ClientCertRequest channels to a
 * new registrar; on detach it clears them.
 */
public final class WebViewPlugin implements FlutterPlugin {
    public ApiRegistrar registrar;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // A fresh manager on each attach, shared by both users below so they work on the same set
        // of instances.
        InstanceManager instanceManager = new InstanceManager();
        registrar = new ApiRegistrar(new MessageContext(messenger, instanceManager));
        InstanceManagerApiSetup.setUp(messenger, instanceManager);
        ClientCertRequestSetup.setUp(messenger, registrar);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Passing null in place of the manager or the registrar clears each setup, using the
        // messenger from this binding.
        InstanceManagerApiSetup.setUp(binding.getBinaryMessenger(), null);
        ClientCertRequestSetup.setUp(binding.getBinaryMessenger(), null);
        registrar = null;
    }
}
