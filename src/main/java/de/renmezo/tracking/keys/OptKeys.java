package de.renmezo.tracking.keys;

/**
 * Keys for opt-in/out of the tracking
 */
public class OptKeys {

    /**
     * Mutable statics, like the other key classes.
     */
    public static String optInKey = "TrackingOptInKey";
    public static String optOutKey = "TrackingOptOutKey";

}
