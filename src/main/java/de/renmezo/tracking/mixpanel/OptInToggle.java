/*
 * Sends one named Mixpanel event when an opt-in or opt-out key arrives as a plain event; every
 * other type or id is ignored. The client checks are inherited from BaseTracking, so events that
 * arrive before a client is attached are dropped.
 */
package de.renmezo.tracking.mixpanel;

import java.util.List;
import java.util.Map;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.keys.OptKeys;
import de.renmezo.tracking.properties.PropertyProvider;

public class OptInToggle extends BaseTracking implements TrackingListener {
    private void trackOptIn() {
        trackEventName("[Action] Tracking Opt-In");
    }

    private void trackOptOut() {
        trackEventName("[Action] Tracking Opt-Out");
    }

    @Override
    public String getName() {
        return "TrackingToggle";
    }

    @Override
    public void track(String providerName, TrackingTypes.TrackingType type, String trackId, Map<String, String> infos, Map<String, List<String>> infoLists, PropertyProvider propertyProvider) {
        if(type == TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT) {
            if(trackId.equals(OptKeys.optInKey)) {
                trackOptIn();
            } else if(trackId.equals(OptKeys.optOutKey)) {
                trackOptOut();
            }
        }
    }
}
