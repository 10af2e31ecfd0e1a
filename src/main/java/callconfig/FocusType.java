package callconfig;

/**
 * Whether a call asks for audio focus.
 */
public enum FocusType {
    NONE,
    GAIN
}
