package keyboard;

/**
 * One responder's answer about a key event. Only its first answer counts; when every responder has answered and none
 * took the event, it goes to text input.
 */
public final class KeyEventHandler {
    public KeyEventTracker tracker;
    public boolean called;

    public void onKeyEventHandled(boolean handled) {
        if (called) {
            return;
        }
        called = true;
        tracker.pendingCount--;
        tracker.handled |= handled;
        if (tracker.pendingCount == 0 && !tracker.handled) {
            tracker.manager.handleTextInputKey(tracker.event);
        }
    }
}
