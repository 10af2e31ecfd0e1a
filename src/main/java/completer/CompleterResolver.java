package completer;

/**
 * Starts the work that completes a completer; the returned tag names that work.
 */
public interface CompleterResolver {
    Object scheduleTask(FutureCompleter completer);
}
