/*
 * Builds the TrackerManager that ContentStore uses and feeds Adjust attribution back into it. The
 * default tracker's LifecycleTracker reports each finished Adjust response through
 * AdjustAttributionListener. trackAdjustEvent then flattens that response into a string map and
 * tracks it on the same manager. The manager is created and filled once, in the constructor, and
 * later calls only read it.
 */
package de.renmezo.seventv.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adjust.sdk.ResponseData;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.tracking.TvTrackingEnvironment;
import de.renmezo.tracking.DefaultTracker;
import de.renmezo.tracking.TrackerManager;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.lifecycle.LifecycleTracker;
import de.renmezo.tracking.mixpanel.AdjustTracker;
import de.renmezo.tracking.mixpanel.LifecycleTracking;
import de.renmezo.tracking.mixpanel.MixpanelTracker;
import de.renmezo.tracking.mixpanel.OptInToggle;
import de.renmezo.tracking.mixpanel.TVPageTracking;
import de.renmezo.tracking.mixpanel.TrackingVodTracker;
import de.renmezo.tracking.mixpanel.ViewTracking;
import de.renmezo.tracking.properties.PropertyTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the {@link TrackerManager} and registers the Mixpanel, default and property trackers on it.
 */
class TrackerSetup {
    private final SharedPreferences preferences;
    private TrackerManager trackerManager;

    public TrackerSetup(Context applicationContext, SharedPreferences preferences, boolean enableDefaultTracker, boolean enableMixpanel) {
        this.preferences = preferences;
        String token = applicationContext.getResources().getString(R.string.mixpanel_app_token);

        // The manager must exist before createDefaultTracker runs. That method hands this not yet
        // finished object to the Adjust listener, whose callbacks use trackerManager.
        this.trackerManager = new TrackerManager();
        if (enableMixpanel) {
            trackerManager.register(createMixpanelTracker(applicationContext, token));
        }
        if (enableDefaultTracker) {
            trackerManager.register(createDefaultTracker(applicationContext));
        }
        // The PropertyTracker is registered whatever the flags say, so even with both flags false
        // the manager holds one tracker.
        trackerManager.register(new PropertyTracker(applicationContext));
    }

    private DefaultTracker createDefaultTracker(Context applicationContext) {
        DefaultTracker defaultTracker = new DefaultTracker(applicationContext);

        final LifecycleTracker lifecycleTracker = new LifecycleTracker(applicationContext);
        // Adjust finished-tracking callbacks from the lifecycle tracker come back into
        // trackAdjustEvent on this instance.
        lifecycleTracker.setOnFinishedListener(AdjustAttributionListener.create(this));

        defaultTracker.addListener(lifecycleTracker);

        return defaultTracker;
    }

    private MixpanelTracker createMixpanelTracker(Context applicationContext, String token) {
        MixpanelTracker mixpanelTracker = new MixpanelTracker(applicationContext, token);

        ViewTracking viewTracking = new ViewTracking();


        // The ViewTracking instance is passed only to TVPageTracking.
        mixpanelTracker.addListener(new TVPageTracking(viewTracking));
        mixpanelTracker.addListener(new TvTrackingEnvironment());
        // AdjustTracker and LifecycleTracking share the SharedPreferences given to the
        // constructor.
        mixpanelTracker.addListener(new AdjustTracker(preferences));
        mixpanelTracker.addListener(new LifecycleTracking(applicationContext, preferences));
        mixpanelTracker.addListener(new OptInToggle());
        mixpanelTracker.addListener(new TrackingVodTracker());

        return mixpanelTracker;
    }

    void trackAdjustEvent(ResponseData event) {
        Map<String, String> eventMap = new HashMap<>();
        // Each response field becomes a string entry, and the success flag is written as "true" or
        // "false". A getter that returns null leaves a null value, which HashMap accepts.
        eventMap.put("SuccessKey", Boolean.valueOf(event.wasSuccess()).toString());
        eventMap.put("TrackerNameKey", event.getTrackerName());
        eventMap.put("NetworkKey", event.getNetwork());
        eventMap.put("CampaignKey", event.getCampaign());
        eventMap.put("AdGroupKey", event.getAdgroup());
        eventMap.put("CreativeKey", event.getCreative());
        eventMap.put("ActivityKindKey", event.getActivityKindString());

        trackerManager.track("TrackingAdjust", TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT, "TrackingAdjustIOEvent", eventMap, null);
    }

    public TrackerManager getTrackerManager() {
        return trackerManager;
    }
}
