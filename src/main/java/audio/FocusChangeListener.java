package audio;

import android.media.AudioManager;

import kotlin.jvm.internal.Ref;

/**
 * Focus changes of one request. A permanent loss ends the session's request when it is still this one, so the next
 * configure asks again.
 */
public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    private final AudioSession session;
    private final Ref.ObjectRef self;

    public FocusChangeListener(AudioSession session, Ref.ObjectRef self) {
        this.session = session;
        this.self = self;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && session.focusListener == self.element) {
            session.abandonFocus();
        }
        session.onFocusChange.invoke(focusChange);
    }
}
