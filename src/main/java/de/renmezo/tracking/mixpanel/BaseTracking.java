/*
 * Wraps a Mixpanel client for tracking subclasses. Each helper does nothing unless a client has
 * been attached through setMixpanel and its arguments are non-null. Maps passed in become
 * JSONObjects before they reach the client. Super properties are merged and pruned through
 * updateSuperProperties, where a null value removes the key. People properties are either written
 * outright or written only when absent.
 */
package de.renmezo.tracking.mixpanel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseTracking implements MixpanelAware {
    private MixpanelAPI mixpanel;

    /**
     * Copies every top-level key into a new map, reading values with optString so non-string
     * values come back in their string form; a null object yields null, not an empty map.
     */
    private Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> values = null;
        if(json != null) {
            Iterator<String> keysItr = json.keys();
            // copy into new map
            values = new HashMap<String, String>();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                values.put(key, json.optString(key));
            }
        }
        return values;
    }

    private void unregisterLegacyProperties() {
        unregisterSuperProperty("P7S1 history format IDs");
    }

    private void unregisterAll(ArrayList<String> keysToClean) {
        if(!keysToClean.isEmpty()) {
            for(String key : keysToClean) {
                unregisterSuperProperty(key);
            }
        }
    }

    /**
     * Attaching a client also drops one legacy super property, so that property is removed on
     * every attach.
     */
    @Override
    public void setMixpanel(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
        unregisterLegacyProperties();
    }

    /**
     * The call is dropped when the event name or the client is missing. The timestamp in
     * milliseconds is written into the caller's own map, so a passed map gains an "Event
     * timestamp" entry; a null map is replaced by a fresh one.
     */
    protected void trackEvent(String event, Map params) {
        if(event != null && mixpanel != null) {
            if(params == null) {
                params = new HashMap();
            }
            params.put("Event timestamp", System.currentTimeMillis());
            mixpanel.track(event, new JSONObject(params));
        }
    }

    /**
     * Overwrites existing people properties; addPeopleProperties below uses setOnce and leaves
     * existing values untouched.
     */
    protected void setPeopleProperties(Map<String, ?> properties) {
        if(properties != null && mixpanel != null && mixpanel.getPeople() != null) {
            JSONObject json = new JSONObject(properties);
            mixpanel.getPeople().set(json);
        }
    }

    protected void trackEventName(String event) {
        trackEvent(event, null);
    }

    protected void addPeopleProperties(Map<String, String> properties) {
        if(properties != null && mixpanel != null && mixpanel.getPeople() != null) {
            JSONObject json = new JSONObject(properties);
            mixpanel.getPeople().setOnce(json);
        }
    }

    protected Map<String,String> getSuperProperties() {
        return mixpanel == null ? null : jsonToMap(mixpanel.getSuperProperties());
    }

    protected void unregisterSuperProperty(String key) {
        if(key != null && mixpanel != null) {
            mixpanel.unregisterSuperProperty(key);
        }
    }

    /**
     * Registers the whole map, then unregisters each key whose value is null, so {"A": "1", "B":
     * null} sets A and removes B. Unregistering runs last so the null keys end up absent.
     */
    protected void updateSuperProperties(Map<String, ?> properties) {
        if(properties != null && mixpanel != null) {
            JSONObject json = new JSONObject(properties);

            // collect keys with null values to unregister them afterwards
            ArrayList<String> keysToClean = new ArrayList<String>();
            for (String key : properties.keySet()) {
                if(properties.get(key) == null) {
                    keysToClean.add(key);
                }
            }

            if(json.length() > 0) mixpanel.registerSuperProperties(json);

            unregisterAll(keysToClean);
        }
    }

    protected void flush() {
        if(mixpanel != null) {
            mixpanel.flush();
        }
    }

    /**
     * Empty maps are skipped; existing super properties with the same keys are kept.
     */
    protected void registerSuperPropertiesOnce(Map<String, String> data) {
        if(data != null && mixpanel != null) {
            JSONObject json = new JSONObject(data);
            if(json.length() > 0) mixpanel.registerSuperPropertiesOnce(json);
        }
    }
}
