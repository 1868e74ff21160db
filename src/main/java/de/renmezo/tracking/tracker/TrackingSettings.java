package de.renmezo.tracking.tracker;

/**
 * Holds the tracker category along with the switches for sending hits and logging them.
 */
public class TrackingSettings {
    public final String category;
    public final boolean trackingEnabled;
    public final boolean loggingEnabled;

    public TrackingSettings(String category, final boolean trackingEnabled, final boolean loggingEnabled) {
        this.category = category;
        this.trackingEnabled = trackingEnabled;
        this.loggingEnabled = loggingEnabled;
    }
}
