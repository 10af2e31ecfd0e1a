package app.camerax;

/** The message type the codecs' field bindings are keyed by. */
public interface CameraMessage {
}
