package messaging;

/**
 * The origin part of a kind 20 hub.
 */
public final class Origin {
}
