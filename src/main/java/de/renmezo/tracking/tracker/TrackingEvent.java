package de.renmezo.tracking.tracker;

/**
 * Holds the tracking id along with the switches for sending hits and logging them.
 */
public class TrackingEvent {
    public final String trackingId;
    public final boolean trackingEnabled;
    public final boolean loggingEnabled;

    public TrackingEvent(String trackingId, final boolean trackingEnabled, final boolean loggingEnabled) {
        this.trackingId = trackingId;
        this.trackingEnabled = trackingEnabled;
        this.loggingEnabled = loggingEnabled;
    }
}
