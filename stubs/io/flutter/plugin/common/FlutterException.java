// Stand-in for the Flutter engine's io.flutter.plugin.common.FlutterException (the engine is a host and cannot be had).
package io.flutter.plugin.common;

/** An error envelope read back from the other end. */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
