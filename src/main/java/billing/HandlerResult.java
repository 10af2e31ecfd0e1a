package billing;

/** What a Dart billing handler answered; error is null when it succeeded. */
public final class HandlerResult {
    public Object error;
}
