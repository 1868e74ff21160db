package de.renmezo.tracking;

/**
 * Tracking types. Used by different trackers.
 */
public interface TrackingTypes {
    /**
     * PI marks a page impression and EVENT marks an action; PropertyTracker stores properties only
     * for PI calls.
     */
    enum TrackingType {PSM_TRACKING_TYPE_PI, PSM_TRACKING_TYPE_EVENT}
}
