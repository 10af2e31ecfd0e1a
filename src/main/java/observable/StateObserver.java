package observable;

/**
 * Gets each value of an ObservableSource, or the error it holds instead.
 */
public interface StateObserver {
    void onNewData(Object value);

    void onError(Throwable th);
}
