package app.plugin;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The codec of the pigeon channels: kind 0 the camera channels, kind 4 the webview channels. Both
 * carry the standard values only; instances travel as their Long identifiers.
 */
public class ApiBinding extends StandardMessageCodec {
    public ApiBinding(int kind) {
    }
}
