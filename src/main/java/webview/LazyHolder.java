package webview;

import app.plugin.ApiBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The codec of the webview instance-manager channels, made on first use.
 */
public final class LazyHolder {
    public static final Lazy codec = LazyKt.lazy(() -> new ApiBinding(4));

    private LazyHolder() {
    }
}
