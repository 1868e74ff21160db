package de.renmezo.tracking;

import de.renmezo.tracking.properties.PropertyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Generic manager for tracking plugins.
 */
@SuppressWarnings("WeakerAccess")
public class TrackerManager implements TrackingTypes {

    /**
     * A synchronized list guards add, but iterating it in start, track and stop is not locked, so
     * registering during those loops can throw ConcurrentModificationException.
     */
    private List<Tracker> trackers = Collections.synchronizedList(new ArrayList<Tracker>());
    private PropertyTracker propertyTracker;
    /**
     * A plain boolean with no synchronization, so its value is not guaranteed to be seen across
     * threads.
     */
    private boolean started = false;

    /**
     * Start all pushed plugins.
     */
    public void start() {
        // Repeated start calls are no-ops until stop resets the flag.
        if(!started) {
            for (Tracker tracker : trackers) {
                tracker.start();
            }
            started = true;
        }
    }

    /**
     * Adds a tracker to the {@link de.renmezo.tracking.TrackerManager}.
     *
     * @param tracker the tracker that should be pushed
     */
    public void register(Tracker tracker) {
        // Only one PropertyTracker is kept; a later one replaces the earlier, and it is never
        // added to the list, so start and stop do not reach it.
        if(tracker instanceof PropertyTracker) {
            propertyTracker = (PropertyTracker) tracker;
        } else {
            trackers.add(tracker);
        }
    }

    /**
     * Starts a tracking call of the passed tracking type, eventName, parameters and list parameters.
     *
     * @param trackingType   the trackingType of the call
     * @param eventName      the event name of the call
     * @param parameters     the parameters of the call
     * @param listParameters the list parameters of the call
     */
    public void track(String trackerName, TrackingType trackingType, String eventName, Map<String, String> parameters, Map<String, List<String>> listParameters) {
        // Calls made before start or after stop are discarded, not queued.
        if(started) {
            // The property tracker runs first so it has stored this call's properties before the
            // other trackers read them through the provider. Without one, they get a null provider.
            if (propertyTracker != null) {
                propertyTracker.dispatch(trackerName, trackingType, eventName, parameters, listParameters, null);
            }
            for (Tracker tracker : trackers) {
                tracker.dispatch(trackerName, trackingType, eventName, parameters, listParameters, propertyTracker);
            }
        }
    }

    /**
     * Stops all pushed plugins.
     */
    public void stop() {
        if(started) {
            // The flag is cleared before the trackers are stopped, so tracking calls made during
            // shutdown are already ignored.
            started = false;
            for (Tracker tracker : trackers) {
                tracker.stop();
            }
        }
    }
}
