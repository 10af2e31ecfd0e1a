package io.dcloud.zenletia

import android.content.Intent
import app.callkit.SystemCallKitPlugin
import app.norriren.NorriRenKitPlugin
import app.plugin.CameraApis
import camera.pigeon.CameraCallbackHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import securestorage.SecureStoragePlugin
import webview.WebViewPlugin

/**
 * The launcher: hosts the Flutter engine, adds every plugin of the app and opens the crash channel.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(SystemCallKitPlugin())
        flutterEngine.plugins.add(NorriRenKitPlugin())
        flutterEngine.plugins.add(CameraApis())
        flutterEngine.plugins.add(WebViewPlugin())
        flutterEngine.plugins.add(SecureStoragePlugin())
        MethodChannel(flutterEngine.dartExecutor, "zenletia/native_crash")
            .setMethodCallHandler(CameraCallbackHandler(0, this))
    }

    /** A tap on a push or on a call while the app is open (singleTop) reaches here, not the plugins' attach. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        NorriRenKitPlugin.instance?.handleOpenedIntent(intent)
        SystemCallKitPlugin.instance?.handleLaunchIntent(intent)
    }
}
