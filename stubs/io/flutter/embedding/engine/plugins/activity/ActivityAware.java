// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityAware (the engine is a
// host and cannot be had).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told when the engine's activity comes and goes. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
