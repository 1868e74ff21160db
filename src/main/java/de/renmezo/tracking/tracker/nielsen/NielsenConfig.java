package de.renmezo.tracking.tracker.nielsen;

import de.renmezo.tracking.tracker.TrackingEvent;

/**
 * Nielsen settings; trackingId is sent as the appid.
 */
public class NielsenConfig extends TrackingEvent {

    public String sfCode;
    public String appName;
    public String appVersion;

    protected NielsenConfig() {
        super(null, false, false);
    }

    /**
     * For a caller that hands in its Nielsen appid and switches; the no-arg form leaves tracking off.
     */
    protected NielsenConfig(String trackingId, boolean trackingEnabled, boolean loggingEnabled) {
        super(trackingId, trackingEnabled, loggingEnabled);
    }
}
