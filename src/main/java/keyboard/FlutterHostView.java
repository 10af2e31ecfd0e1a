package keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import app.channel.CallbackHub;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.editing.l_2;

/**
 * The view that shows Flutter: key events go to its keyboard manager first; an event the manager gives back goes on
 * through the view as usual.
 */
public class FlutterHostView extends View implements KeyboardViewDelegate {
    public final l_2 textInputPlugin = new l_2();
    private final BinaryMessenger messenger;
    private final CallbackHub keyboardManager;

    public FlutterHostView(Context context, BinaryMessenger messenger) {
        super(context);
        this.messenger = messenger;
        keyboardManager = new CallbackHub(this);
    }

    @Override
    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyboardManager.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
