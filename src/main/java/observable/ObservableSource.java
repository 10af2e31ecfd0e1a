package observable;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A value observers follow on their own executors; createFlow gives its current value once.
 */
public interface ObservableSource {
    void addListener(Executor executor, StateObserver observer);

    void removeListener(StateObserver observer);

    ListenableFuture createFlow();
}
