package audio;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

/**
 * The audio state of a call: the focus held, and the mode and speakerphone found when the session began.
 */
public final class AudioSession {
    public final AudioManager audioManager;
    public final Handler handler;
    public final int savedMode;
    public final boolean savedSpeakerphone;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioFocusRequest focusRequest;
    final SessionCallback onFocusChange;
    private final SessionCallback onActiveChange;

    public AudioSession(Context context, Handler handler, SessionCallback onFocusChange, SessionCallback onActiveChange) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.handler = handler;
        this.onFocusChange = onFocusChange;
        this.onActiveChange = onActiveChange;
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
    }

    /** Gives back the focus request or listener held; without one it does nothing. */
    public void abandonFocus() {
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        focusRequest = null;
        focusListener = null;
    }

    public void updateState(boolean active) {
        onActiveChange.invoke(active ? 1 : 0);
    }
}
