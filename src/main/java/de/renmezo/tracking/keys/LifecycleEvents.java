/*
 * Shared event-name and label constants; LifecycleTracker compares incoming event names against
 * the resumed and paused entries.
 */
package de.renmezo.tracking.keys;

/**
 * Lifecycle events
 */
public class LifecycleEvents {
    /**
     * These fields are public static but not final, so any code can reassign them and change what
     * the trackers match.
     */
    public static String appBecameVisibleEvent = "TrackingLifecycleAppBecameVisible";

    public static String appEnteredBackgroundEvent = "TrackingLifecycleAppEnteredBackground";

    public static String activityResumedEvent = "TrackingLifecycleActivityOnActivityResumed";

    public static String activityPausedEvent = "TrackingLifecycleActivityOnActivityPaused";

    public static String activityStartedEvent = "TrackingLifecycleActivityOnActivityStarted";

    public static String activityStoppedEvent = "TrackingLifecycleActivityOnActivityStopped";

    public static String keyStoreLabel = "key store";

    public static String loggedOutLabel = "logged out";
}
