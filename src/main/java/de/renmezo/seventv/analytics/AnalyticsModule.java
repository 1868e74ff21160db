/*
 * Supplies the analytics objects that the Dagger factories ask for. One is a Google Analytics
 * tracker built from the app's account resource. The other is a ContentStore that combines a new
 * TrackerManager with a GoogleAnalyticsTracker wrapping that tracker.
 */
package de.renmezo.seventv.analytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.tracking.TrackerManager;

public class AnalyticsModule {

    public Tracker provideGoogleAnalytics(Application application) {
        String accountId = application.getString(R.string.google_analytics_token);
        return GoogleAnalytics.getInstance(application).newTracker(accountId);
    }

    public ContentStore provideContentStore(Application application, Tracker tracker,
                                     ObjectMapper mapper, SharedPreferences sharedPreferences) {
        // The debug resource only switches on Timber logging inside GoogleAnalyticsTracker.
        boolean debug = application.getResources().getBoolean(R.bool.debug);

        // Both flags are fixed to true, so Mixpanel and the default tracker are always registered,
        // and each call builds a new TrackerSetup.
        TrackerSetup trackerSetup = new TrackerSetup(application, sharedPreferences, true, true);
        TrackerManager trackerManager = trackerSetup.getTrackerManager();

        GoogleAnalyticsTracker googleAnalyticsTracker = new GoogleAnalyticsTracker(application, tracker, debug);

        return new ContentStore(trackerManager, googleAnalyticsTracker, mapper, sharedPreferences);
    }
}
