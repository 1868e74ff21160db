package de.renmezo.tracking.tracker.mixpanel;

import de.renmezo.tracking.tracker.TrackingEvent;

/**
 * Settings for the Mixpanel tracker; category is used as the Mixpanel token.
 */
public class BeaconSettings extends TrackingEvent {
    public String advertisingId;

    protected BeaconSettings() {
        super(null, false, false);
    }
}
