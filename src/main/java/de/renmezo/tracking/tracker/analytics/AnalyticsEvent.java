package de.renmezo.tracking.tracker.analytics;

import java.util.Map;

/**
 * One Analytics event hit: the event name as category, page and site key, value, and the custom
 * dimensions and metrics by index.
 */
public class AnalyticsEvent {
    public final String category;
    public final String pageKey;
    public final String siteKey;
    public final long value;
    /**
     * Keys are the custom dimension or metric indexes. Both maps are kept as given, not copied.
     */
    public final Map<Integer, String> dimensions;
    public final Map<Integer, Float> metrics;

    /**
     * Nothing is checked here; null maps and strings are stored as they are.
     */
    public AnalyticsEvent(String category, String pageKey, String siteKey, long value,
                          Map<Integer, String> dimensions, Map<Integer, Float> metrics) {
        this.category = category;
        this.pageKey = pageKey;
        this.siteKey = siteKey;
        this.value = value;
        this.dimensions = dimensions;
        this.metrics = metrics;
    }
}
