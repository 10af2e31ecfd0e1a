package regex;

import app.channel.CallbackHub;

/**
 * The groups of a match; the kind 2 hub holds the matcher.
 */
public final class MatchGroupCollection {
    public final CallbackHub match;

    public MatchGroupCollection(CallbackHub match) {
        this.match = match;
    }
}
