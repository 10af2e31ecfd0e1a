package metrics;

import java.util.List;

/** Drop counts per log source over a time window, for one app namespace. */
public final class ClientMetrics {
    public final TimeWindow timeWindow;
    public final List<LogSourceMetrics> sourceMetrics;
    public final Object globalMetrics;
    public final String namespace;

    public ClientMetrics(TimeWindow timeWindow, List<LogSourceMetrics> sourceMetrics, Object globalMetrics, String namespace) {
        this.timeWindow = timeWindow;
        this.sourceMetrics = sourceMetrics;
        this.globalMetrics = globalMetrics;
        this.namespace = namespace;
    }
}
