/*
 * Pairs a log source with the drop counts read for it; the list is stored as given, not copied.
 */
package metrics;

import java.util.List;

/** The drop counts of one log source. */
public final class LogSourceMetrics {
    public final String logSource;
    public final List<LogEventDropped> logEventDropped;

    public LogSourceMetrics(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
