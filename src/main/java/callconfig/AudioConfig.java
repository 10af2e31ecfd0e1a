package callconfig;

/**
 * What a call changes in the audio settings: focus, the state update, the mode (0 leaves it) and speakerphone.
 */
public final class AudioConfig {
    public FocusType focusType = FocusType.NONE;
    public boolean updatesState;
    public int audioMode;
    public boolean speakerphone;
}
