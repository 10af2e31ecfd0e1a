package activityresult;

/** Receives a parsed activity result. */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
