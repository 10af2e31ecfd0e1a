package messaging;

/**
 * The target part of a kind 20 hub.
 */
public final class Target {
}
