// Stand-in for Google Analytics (play-services-analytics) GoogleAnalytics: hands out trackers that
// keep their hits in memory and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** In seconds; nothing is dispatched here. */
    public void setLocalDispatchPeriod(int seconds) {
    }
}
