package keyboard;

import android.view.KeyEvent;

import app.channel.CallbackHub;

/**
 * One key event while its responders answer: how many are still to answer and whether one took it.
 */
public final class KeyEventTracker {
    public CallbackHub manager;
    public int pendingCount;
    public boolean handled;
    public KeyEvent event;
}
