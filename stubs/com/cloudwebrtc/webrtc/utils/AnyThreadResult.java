// Stand-in for flutter_webrtc's com.cloudwebrtc.webrtc.utils.AnyThreadResult (the plugin cannot be had): a method
// result wrapper whose error answer reaches the wrapped result.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.MethodChannel;

public final class AnyThreadResult {
    private final MethodChannel.Result result;

    public AnyThreadResult(MethodChannel.Result result) {
        this.result = result;
    }

    /** Passes the error to the wrapped result. */
    public static void a(AnyThreadResult wrapper, String errorCode, String errorMessage, Object errorDetails) {
        wrapper.result.error(errorCode, errorMessage, errorDetails);
    }
}
