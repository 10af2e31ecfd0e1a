package app.capture;

/** A capture callback whose events are forwarded to another one on an executor. */
public interface CameraCaptureBridge {
}
