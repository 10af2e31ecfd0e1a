// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterJNI (the engine is a host and cannot be
// had). No native code is loaded.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public FlutterJNI() {
    }
}
