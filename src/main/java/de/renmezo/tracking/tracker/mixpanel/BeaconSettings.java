package de.renmezo.tracking.tracker.mixpanel;

import de.renmezo.tracking.tracker.TrackingEvent;

/**
 * Settings for the Mixpanel tracker; trackingId is used as the Mixpanel token.
 */
public class BeaconSettings extends TrackingEvent {
    public String advertisingId;

    protected BeaconSettings() {
        super(null, false, false);
    }

    /**
     * For a caller that hands in its Mixpanel token and switches; the no-arg form leaves tracking off.
     */
    protected BeaconSettings(String trackingId, boolean trackingEnabled, boolean loggingEnabled) {
        super(trackingId, trackingEnabled, loggingEnabled);
    }
}
