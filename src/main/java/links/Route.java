package links;

/**
 * The route part of a kind 20 hub.
 */
public final class Route {
}
