/*
 * Adapts the listener interface to a ViewTracking instance. The Mixpanel client and every track
 * call are passed to it, and ViewTracking decides which calls become events.
 */
package de.renmezo.tracking.mixpanel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.List;
import java.util.Map;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.properties.PropertyProvider;

/**
 * Forwards TV page tracking calls to the view tracker.
 */
public class TVPageTracking implements MixpanelAware, TrackingListener {
    private ViewTracking viewTracker;

    public TVPageTracking(ViewTracking viewTracker) {
        this.viewTracker = viewTracker;
    }

    @Override
    public String getName() {
        return "TrackingTVPageFragment";
    }

    @Override
    public void setMixpanel(MixpanelAPI mixpanel) {
        viewTracker.setMixpanel(mixpanel);
    }

    @Override
    public void track(String providerName, TrackingTypes.TrackingType type, String trackId, Map<String, String> infos, Map<String, List<String>> infoLists, PropertyProvider propertyProvider) {
        // Only the provider, type, id and infos are passed on; the provider name and list infos
        // are not.
        viewTracker.trackView(propertyProvider, type, trackId, infos);
    }
}
