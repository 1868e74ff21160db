/*
 * Sends AnalyticsEvent objects as Google Analytics event hits, controlled by the flags of a
 * TrackingEvent. The constructor sets the local dispatch period of the shared GoogleAnalytics
 * instance and creates a tracker only when tracking is enabled. sendEvent checks the same flag
 * before touching the tracker, so with tracking off nothing is logged or sent and the null tracker
 * is never used.
 */
package de.renmezo.tracking.tracker.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.renmezo.tracking.tracker.TrackingEvent;

import java.util.Map;

public class GoogleAnalyticsSender {

    private final TrackingEvent event;
    private final Tracker tracker;

    public GoogleAnalyticsSender(final Context context, final TrackingEvent event) {
        this.event = event;
        GoogleAnalytics mGa = GoogleAnalytics.getInstance(context);

        // Set on the app-wide instance before the tracking check, so it happens even when tracking
        // is off.
        mGa.setLocalDispatchPeriod(1);

        if (isTrackingEnabled()) {
            this.tracker = mGa.newTracker(event.trackingId);

            tracker.enableExceptionReporting(true);

            tracker.enableAdvertisingIdCollection(true);
        }
        else tracker = null;
    }

    private boolean isTrackingEnabled() {
        return event.trackingEnabled;
    }

    private boolean isLoggingEnabled() {
        return event.loggingEnabled;
    }

    /**
     * ni becomes the hit's non-interaction flag, and logging needs both tracking and logging
     * enabled.
     */
    public void sendEvent(AnalyticsEvent event, boolean ni) {
        if (isTrackingEnabled()) {
            if (isLoggingEnabled()) {
                Log.d(getClass().getSimpleName(), "-----> Google Analytics-Tracking Event "
                        + (ni ? "(ni)" : "") +
                        " with Category: " + event.category +
                        ", Metrics: " + event.metrics +
                        ", Dimensions: " + event.dimensions);
            }

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // Every dimension and metric goes onto the same builder before category, action, label
            // and value are set.
            for (Map.Entry<Integer, String> entry : event.dimensions.entrySet()) {
                builder.setCustomDimension(entry.getKey(), entry.getValue()).build();
            }

            for (Map.Entry<Integer, Float> entry : event.metrics.entrySet()) {
                builder.setCustomMetric(entry.getKey(), entry.getValue()).build();
            }

            Map<String, String> data = builder.
                    setCategory(event.category).
                    setAction(event.pageKey).
                    setLabel(event.siteKey).
                    setValue(event.value).
                    setNonInteraction(ni).build();

            tracker.send(data);

        }
    }
}
