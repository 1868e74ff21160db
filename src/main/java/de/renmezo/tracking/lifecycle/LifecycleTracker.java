/*
 * Listener that passes activity resume and pause events to the Adjust SDK session callbacks and
 * ignores page impressions and all other event names. On resume it reads a default tracker token
 * from the event properties. If a finished listener was set beforehand through
 * setOnFinishedListener, it is registered with Adjust after the resume call.
 */
package de.renmezo.tracking.lifecycle;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnFinishedListener;

import de.renmezo.tracking.TrackingListener;
import de.renmezo.tracking.TrackingTypes;
import de.renmezo.tracking.keys.LifecycleEvents;
import de.renmezo.tracking.properties.PropertyProvider;

import java.util.List;
import java.util.Map;

/**
 * tracker forwarding activity resume and pause events
 */
@SuppressWarnings("ALL")
public class LifecycleTracker implements TrackingListener {

    private Context context;
    /**
     * Optional; when null, only Adjust.onResume runs on resume.
     */
    private OnFinishedListener onFinishedListener;

    public LifecycleTracker(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "TrackingLifecycle";
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    @Override
    public void track(String trackerName, TrackingTypes.TrackingType trackingType, String eventName, Map<String, String>
            properties, Map<String, List<String>> listProperties, PropertyProvider propertyProvider) {
        // A null trackingType throws a NullPointerException here because equals is called on it.
        if(trackingType.equals(TrackingTypes.TrackingType.PSM_TRACKING_TYPE_EVENT)) {
            if (LifecycleEvents.activityResumedEvent.equals(eventName)) {
                // Null properties pass an empty token; properties without the key pass null.
                String adjustTrackerToken = properties != null ? properties.get("adjust default tracker") : "";
                Adjust.onResume(context, adjustTrackerToken);
                if(onFinishedListener != null) {
                    // The listener is registered again on every resume, always after
                    // Adjust.onResume.
                    Adjust.setOnFinishedListener(onFinishedListener);
                }
            } else if (LifecycleEvents.activityPausedEvent.equals(eventName)) {
                Adjust.onPause();
            }
        }
    }
}
