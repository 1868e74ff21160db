package de.renmezo.seventv.tracking;

import de.renmezo.tracking.mixpanel.EnvironmentTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Environment tracker of the TV app: the device kind is always a TV, whatever the event carries.
 */
public class TvTrackingEnvironment extends EnvironmentTracker {

    @Override
    protected void putDeviceKind(String deviceKind) {
        // The passed kind is ignored: "TV" is registered once as a super property and also set on
        // the people profile.
        Map<String, String> people = new HashMap<>(1);
        people.put("Device kind", "TV");
        registerSuperPropertiesOnce(people);
        addPeopleProperties(people);
    }
}
