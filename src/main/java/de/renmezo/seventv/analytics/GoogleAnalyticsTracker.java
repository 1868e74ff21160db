/*
 * Sends Google Analytics hits for the tracking service. Screen views and app-link clicks go out
 * only while start has set the enabled flag, and the opt-out event only while stop has cleared it.
 * Every hit sets custom dimensions 1 to 3, using "Not set" where no value is known, and screen
 * views add dimension 26 for the stream. When debug is true, each hit is also logged through
 * Timber.
 */
package de.renmezo.seventv.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.tracking.TrackingService;
import de.renmezo.seventv.model.Provider;

import timber.log.Timber;

class GoogleAnalyticsTracker implements TrackingService {
    private final Tracker tracker;
    private final boolean debug;
    private final Context context;
    // Off until ContentStore starts it, which it does only while the user's tracking switch is on.
    private boolean enabled = false;

    /**
     * Placeholder sent for any dimension without a value, and for the brand when the app title is
     * empty.
     */
    private static final String NOT_SET = "Not set";

    public GoogleAnalyticsTracker(Context context, Tracker tracker, boolean useDebugLogging) {
        // Only the application context is kept, so the tracker holds no reference to an Activity.
        this.context = context.getApplicationContext();
        this.tracker = tracker;
        this.debug = useDebugLogging;
    }

    private String getTvBrand() {
        // A null or empty title from AppNameConfig becomes "Not set", because TextUtils.isEmpty
        // covers both cases.
        String tvBrand = AppNameConfig.getAppTitle();
        return TextUtils.isEmpty(tvBrand) ? NOT_SET : tvBrand;
    }

    private String getAppName(){
        return context.getString(R.string.app_name);
    }

    @Override
    public void stop() {
        this.enabled = false;
    }

    public void trackOptOut(String screenName) {
        // Inverted guard: this event goes out only while tracking is disabled, that is after stop
        // or before any start. While tracking is enabled, the call does nothing.
        if (!this.enabled) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCustomDimension(1, getTvBrand())
                    .setCustomDimension(2, NOT_SET)
                    .setCustomDimension(3, NOT_SET)
                    .setNonInteraction(false)
                    .setCategory("Tracking Opt-Out")
                    .setAction(screenName)
                    .setLabel(getAppName());
            tracker.send(eventBuilder.build());
            if (debug) {
                Timber.d("-----> Google Analytics-Tracking Opt-Out Event: [ screenName=%s, tvBrand=%s ]", screenName, getTvBrand());
            }
        }
    }

    @Override
    public void trackProvider(String screenName, Provider provider) {
        // The label is read from provider.id, so with tracking on, a null provider throws here.
        if (this.enabled) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCustomDimension(1, getTvBrand())
                    .setCustomDimension(2, NOT_SET)
                    .setCustomDimension(3, NOT_SET)
                    .setNonInteraction(false)
                    .setCategory("App Link")
                    .setAction(screenName)
                    .setLabel(provider.id);
            tracker.send(eventBuilder.build());
            if (debug) {
                Timber.d("-----> Google Analytics-Tracking App Link clicked Event: [ screenName=%s, tvBrand=%s, label=%s ]", screenName, getTvBrand(), provider.id);
            }
        }
    }


    @Override
    public void trackPageView(String screenName, String tvBrand, String channel, String category, String stream) {
        if (!this.enabled) {
            return;
        }

        // The screen name is set on the shared Tracker itself, so later hits from this Tracker
        // also carry it until it is set again.
        tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        // Null arguments become "Not set". For example, trackPageView("Home", null, "ch", null,
        // null) sends "Not set" for dimensions 1, 3 and 26 and "ch" for dimension 2.
        builder.setCustomDimension(1, tvBrand != null ? tvBrand : NOT_SET);

        builder.setCustomDimension(2, channel != null ? channel : NOT_SET);

        builder.setCustomDimension(3, category != null ? category : NOT_SET);

        builder.setCustomDimension(26, stream != null ? stream : NOT_SET)
                .setNonInteraction(false);


        tracker.send(builder.build());
        if (debug) {
            Timber.d("-----> Google Analytics-Tracking Screen Event: [ screenName=%s, tvBrand=%s, channel=%s, format=%s, contentProvider=%s ]", screenName, tvBrand, channel, category, stream);
        }
    }

    @Override
    public void start() {
        this.enabled = true;
    }
}
