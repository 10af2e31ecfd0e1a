// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterJNI (the engine is a host and cannot be
// had). No native code is loaded; semantics actions go to the host's listener.
package io.flutter.embedding.engine;

import io.flutter.view.h;

public class FlutterJNI {
    /** Stand-in only: the host side that receives semantics actions. */
    public volatile SemanticsActionListener semanticsActionListener;

    public FlutterJNI() {
    }

    public void dispatchSemanticsAction(int nodeId, h action) {
        dispatchSemanticsAction(nodeId, action, null);
    }

    public void dispatchSemanticsAction(int nodeId, h action, Object args) {
        SemanticsActionListener listener = semanticsActionListener;
        if (listener != null) {
            listener.onSemanticsAction(nodeId, action, args);
        }
    }

    public interface SemanticsActionListener {
        void onSemanticsAction(int nodeId, h action, Object args);
    }
}
