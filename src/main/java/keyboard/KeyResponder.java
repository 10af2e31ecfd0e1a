package keyboard;

import android.view.KeyEvent;

/**
 * Asked about each key event; answers once through the handler whether it took the event.
 */
public interface KeyResponder {
    void handleEvent(KeyEvent event, KeyEventHandler handler);
}
