package de.renmezo.tracking;

import android.content.Context;

import de.renmezo.tracking.properties.PropertyProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracker super class
 */
@SuppressWarnings({"EmptyMethod", "WeakerAccess", "unused"})
public class Tracker {
    // Keyed by listener name, so registering a second listener with the same name replaces the
    // first.
    protected Map<String, TrackingListener> listeners = new ConcurrentHashMap<>();
    private Context context;

    protected Tracker(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Start the tracker instance
     */
    public void start() {

    }

    /**
     * add a listener to forward events to
     *
     * @param listener the listener that is added
     */
    public void addListener(TrackingListener listener) {
        // A null listener throws here, and so does a null name, since ConcurrentHashMap rejects
        // null keys.
        this.listeners.put(listener.getName(), listener);
    }

    /**
     * Dispatches an event to a specific tracker
     *
     * @param trackerName  identifier for the tracking listener to address
     * @param type         type of the event (either PI or event)
     * @param eventName    name of the event
     * @param properties   properties of the event
     * @param listProperty additional list properties
     * @param provider     a provider for properties
     */
    public void dispatch(String trackerName, TrackingTypes.TrackingType type, String eventName, Map<String, String> properties, Map<String, List<String>> listProperty, PropertyProvider provider) {
        // Only the listener whose name equals trackerName receives the event; an unknown name
        // drops it silently. A null trackerName throws, because ConcurrentHashMap rejects null
        // lookups.
        TrackingListener listener = listeners.get(trackerName);
        if (listener != null) {
            listener.track(trackerName, type, eventName, properties, listProperty, provider);
        }
    }
    /**
     * Cause the tracker to stop forwarding events
     */
    public void stop() {

    }

}
