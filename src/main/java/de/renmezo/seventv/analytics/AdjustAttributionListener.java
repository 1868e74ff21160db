/*
 * Routes each finished Adjust tracking response to the TrackerSetup it was made with, which
 * records it as a TrackingAdjust event. Instances come only from create.
 */
package de.renmezo.seventv.analytics;

import com.adjust.sdk.OnFinishedListener;
import com.adjust.sdk.ResponseData;

final class AdjustAttributionListener implements OnFinishedListener {

    @Override
    public void onFinishedTracking(ResponseData event) {
        this.trackerSetup.trackAdjustEvent(event);
    }

    private final TrackerSetup trackerSetup;

    private AdjustAttributionListener(TrackerSetup tracker) {
        this.trackerSetup = tracker;
    }

    public static OnFinishedListener create(TrackerSetup trackerSetup) {

        return new AdjustAttributionListener(trackerSetup);
    }
}
