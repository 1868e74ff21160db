/*
 * Listener that turns device-environment events into people properties, and for the device kind
 * also a super property registered once, through inherited BaseTracking calls. track chooses a
 * handler by comparing the event name with TrackingPropertyKeys and reads the value stored under
 * that same key in the event properties. Page impressions and unmatched names are ignored.
 */
package de.renmezo.tracking.mixpanel;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.keys.TrackingPropertyKeys;
import de.renmezo.tracking.properties.PropertyProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores device environment information as people properties
 */
public class EnvironmentTracker extends BaseTracking implements TrackingListener {

    /**
     * The value is fixed, and it is written through addPeopleProperties, whereas the advertising
     * ID, language and country use setPeopleProperties.
     */
    protected void putOperatingSystem() {
        Map<String, String> people = new HashMap<>(1);
        people.put("Operating System", "Android");
        addPeopleProperties(people);
    }

    protected void putDeviceKind(String deviceKind) {
        Map<String, String> people = new HashMap<>(1);
        // A null or unknown value leaves the map empty.
        if (TrackingPropertyKeys.devicePhoneValue.equals(deviceKind)) {
            people.put("Device kind", "Phone");
        } else if (TrackingPropertyKeys.deviceTabletValue.equals(deviceKind)) {
            people.put("Device kind", "Tablet");
        }
        // Both calls still run for an unrecognised kind, only with an empty map.
        registerSuperPropertiesOnce(people);
        addPeopleProperties(people);
    }

    private void putAdvertisingId(String advertisingId) {
        // A null value writes nothing; the language and country helpers below behave the same way.
        if (advertisingId != null) {
            Map<String, String> people = new HashMap<>(1);
            people.put("Advertising ID", advertisingId);
            setPeopleProperties(people);
        }
    }

    private void putDeviceLanguage(String deviceLanguage) {
        if (deviceLanguage != null) {
            Map<String, String> people = new HashMap<>(1);
            people.put("Device language", deviceLanguage);
            setPeopleProperties(people);
        }
    }

    private void putDeviceCountry(String deviceCountry) {
        if (deviceCountry != null) {
            Map<String, String> people = new HashMap<>(1);
            people.put("Device country", deviceCountry);
            setPeopleProperties(people);
        }
    }

    @Override
    public String getName() {
        return "TrackingEnvironment";
    }

    @Override
    public void track(String trackerName, TrackingTypes.TrackingType trackingType, String eventName, Map<String, String> properties, Map<String, List<String>> listProperties, PropertyProvider propertyProvider) {
        // Comparing the enum by identity means a null type simply falls through without an
        // exception.
        if(trackingType == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT) {
            // A null eventName throws a NullPointerException here.
            if (eventName.equals(TrackingPropertyKeys.operatingSystemKey)) {
                putOperatingSystem();
            } else if (eventName.equals(TrackingPropertyKeys.deviceTypeKey)) {
                // Only this branch allows null properties; the advertising ID, language and
                // country branches below call properties.get directly.
                String deviceType = properties == null ? null : properties.get(TrackingPropertyKeys.deviceTypeKey);
                putDeviceKind(deviceType);
            } else if  (eventName.equals(TrackingPropertyKeys.advertisingIdKey)) {
                putAdvertisingId(properties.get(TrackingPropertyKeys.advertisingIdKey));
            } else if (eventName.equals(TrackingPropertyKeys.deviceLanguageKey)) {
                putDeviceLanguage(properties.get(TrackingPropertyKeys.deviceLanguageKey));
            } else if (eventName.equals(TrackingPropertyKeys.deviceCountryKey)) {
                putDeviceCountry(properties.get(TrackingPropertyKeys.deviceCountryKey));
            }
        }

    }
}
