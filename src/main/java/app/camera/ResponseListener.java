package app.camera;

/** Gets the outcome of a request a RequestDispatcher ran. */
public interface ResponseListener {
    void onResponse(Object response);

    void onFailure(Exception error);
}
