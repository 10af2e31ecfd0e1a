package app.channel;

import android.app.Activity;

import layout.LayoutInfo;

import java.util.function.Consumer;

/**
 * A consumer of one activity's window layout, with the last layout it got.
 */
public final class LayoutListener {
    public final Activity activity;
    public final Consumer<LayoutInfo> consumer;
    public LayoutInfo lastInfo;

    public LayoutListener(Activity activity, Consumer<LayoutInfo> consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }
}
