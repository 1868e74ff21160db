/*
 * Holds an event name and its property map as handed to MixpanelClient.track; the map is kept by
 * reference.
 */
package de.renmezo.tracking.tracker.mixpanel;

import java.util.Map;

public class MixpanelEvent {
    public final String name;
    public final Map<String, Object> properties;

    public MixpanelEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
