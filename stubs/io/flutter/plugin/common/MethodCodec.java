// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCodec (the engine is a host and cannot be had).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns method calls and their answers (success or error envelopes) into bytes and back. */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** Returns the success value, or throws {@link FlutterException} for an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
