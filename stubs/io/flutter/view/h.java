// Stand-in for the Flutter engine's accessibility action enum (io.flutter.view, obfuscated h; the engine is a host
// and cannot be had).
package io.flutter.view;

public enum h {
    TAP,
    SET_TEXT
}
