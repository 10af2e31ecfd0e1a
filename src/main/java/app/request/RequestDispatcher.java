package app.request;

import app.camera.ResponseListener;

import java.util.concurrent.Executor;

/** Runs requests on a given executor and hands each response, or failure, to its listener. */
public class RequestDispatcher {

    public void dispatch(Request request, Executor executor, ResponseListener listener) {
        executor.execute(() -> {
            Object response;
            try {
                response = request.execute();
            } catch (Exception e) {
                listener.onFailure(e);
                return;
            }
            listener.onResponse(response);
        });
    }
}
