// Stand-in for flutter_webrtc's com.cloudwebrtc.webrtc.utils.AnyThreadSink (the plugin cannot be had): an event
// sink wrapper whose error event reaches the wrapped sink.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.EventChannel;

public final class AnyThreadSink {
    private final EventChannel.EventSink sink;

    public AnyThreadSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    /** Passes the error to the wrapped sink. */
    public static void b(AnyThreadSink wrapper, String errorCode, String errorMessage, Object errorDetails) {
        wrapper.sink.error(errorCode, errorMessage, errorDetails);
    }
}
