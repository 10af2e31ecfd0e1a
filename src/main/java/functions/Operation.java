package functions;

/**
 * An operation a kind 5 hub holds.
 */
public interface Operation {
}
