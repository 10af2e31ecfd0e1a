package io.dcloud.zenletia;

import android.content.Intent;

import app.callkit.SystemCallKitPlugin;
import app.norriren.NorriRenKitPlugin;
import app.plugin.CameraApis;

import camera.pigeon.CameraCallbackHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import securestorage.SecureStoragePlugin;

import webview.WebViewPlugin;

/**
 * The launcher: hosts the Flutter engine, adds every plugin of the app and opens the crash channel.
 */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new SystemCallKitPlugin());
        flutterEngine.getPlugins().add(new NorriRenKitPlugin());
        flutterEngine.getPlugins().add(new CameraApis());
        flutterEngine.getPlugins().add(new WebViewPlugin());
        flutterEngine.getPlugins().add(new SecureStoragePlugin());
        new MethodChannel(flutterEngine.getDartExecutor(), "zenletia/native_crash")
                .setMethodCallHandler(new CameraCallbackHandler(0, this));
    }

    /** A tap on a push while the app is open (singleTop) reaches here, not the plugin's attach. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        NorriRenKitPlugin plugin = NorriRenKitPlugin.getInstance();
        if (plugin != null) {
            plugin.handleOpenedIntent(intent);
        }
    }
}
