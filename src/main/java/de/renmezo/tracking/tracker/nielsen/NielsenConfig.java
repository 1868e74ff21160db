package de.renmezo.tracking.tracker.nielsen;

import de.renmezo.tracking.tracker.TrackingEvent;

/**
 * Nielsen settings; category is sent as the appid.
 */
public class NielsenConfig extends TrackingEvent {

    public String sfCode;
    public String appName;
    public String appVersion;

    protected NielsenConfig() {
        super(null, false, false);
    }
}
