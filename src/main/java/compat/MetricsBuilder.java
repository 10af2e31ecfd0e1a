package compat;

import java.util.List;

import metrics.ClientMetrics;
import metrics.LogSourceMetrics;
import metrics.TimeWindow;

/** Collects the parts of a ClientMetrics. */
public final class MetricsBuilder {
    public TimeWindow timeWindow;
    public List<LogSourceMetrics> sourceMetrics;
    public Object globalMetrics;
    public String namespace;

    // The arguments are not read.
    public MetricsBuilder(int kind, boolean flag) {
    }

    public ClientMetrics build() {
        return new ClientMetrics(timeWindow, sourceMetrics, globalMetrics, namespace);
    }
}
