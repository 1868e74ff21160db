/*
 * Tracker that keeps properties from page-impression calls so that other trackers can read them
 * through getProperty. On each PI dispatch, the current generic view id and the current serialized
 * property map are moved to their "previous" keys before the new call's values are stored, which
 * gives one step of history. Event calls are ignored. Because dispatch is overridden, the
 * inherited listeners map is never used.
 */
package de.renmezo.tracking.properties;

import android.content.Context;

import de.renmezo.tracking.Tracker;
import de.renmezo.tracking.TrackingTypes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracker keeping track of properties to enrich event properties with
 * certain data records
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PropertyTracker extends Tracker implements PropertyProvider {


    // A single flat map holds both the call properties and the bookkeeping keys, so a call
    // property with a bookkeeping key's name overwrites that entry.
    private Map<String, String> storedProperties = new ConcurrentHashMap<>();

    public PropertyTracker(Context context) {
        super(context);
    }

    @Override
    public String getProperty(String key) {
        return storedProperties.get(key);
    }

    @Override
    public void dispatch(String trackerName, TrackingTypes.TrackingType trackingType, String eventName, Map<String, String> properties, Map<String, List<String>> listProperties, PropertyProvider provider) {
        if (trackingType == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_PI) {
            // store generic view id
            String genericViewId = storedProperties.get("TrackingGenericViewIdKey");
            // The old view id is copied before storeProperties runs, since that call may replace
            // TrackingGenericViewIdKey with the new id.
            if (genericViewId != null) {
                storedProperties.put("TrackingPreviousGenericViewIdKey", genericViewId);
            }

            storeProperties(properties);
        }
    }

    /**
     * Store the properties of this tracking call
     *
     * @param properties the generic properties of the call
     */
    public void storeProperties(Map<String, String> properties) {
        // Null properties leave everything unchanged, including the previous-properties history.
        // storeProperties is public, so it can also be called without a PI dispatch.
        if (properties != null) {
            // Store the previous properties
            String currentProperties = storedProperties.get("TrackingPropertiesKey");
            if (currentProperties != null) {
                storedProperties.put("TrackingPreviousPropertiesKey", currentProperties);
            }

            // store current properties
            storedProperties.put("TrackingPropertiesKey", properties.toString());

            // iterate properties
            for (String key : properties.keySet()) {
                String propertyValue = properties.get(key);
                // Null values are skipped because ConcurrentHashMap rejects them. Keys missing
                // from this call keep their older values, so stored entries build up across calls.
                if (propertyValue != null) {
                    storedProperties.put(key, propertyValue);
                }
            }
        }
    }
}
