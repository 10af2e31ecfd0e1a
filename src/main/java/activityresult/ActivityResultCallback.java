package activityresult;

/** Receives a parsed activity result. */
public interface ActivityResultCallback {
    void a(Object result);
}
