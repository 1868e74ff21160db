/*
 * Contract for a named receiver of tracking calls: Tracker.dispatch looks a listener up by the
 * name getName returns and hands it the call through track, where the provider may be null.
 */
package de.renmezo.tracking;

import de.renmezo.tracking.properties.PropertyProvider;

import java.util.List;
import java.util.Map;

/**
 * Interface for all tracking listeners
 */
public interface TrackingListener {

    String getName();
    void track(String name, TrackingTypes.TrackingType trackingType, String eventName, Map<String, String> properties, Map<String, List<String>> listProperties, PropertyProvider propertyProvider);
}
