// Stand-in for Google Analytics (play-services-analytics) Tracker: keeps every hit it is given in
// memory (see hits) and logs it; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit in the order it was sent, with the tracking id ("&tid") and screen name ("&cd"). */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Does nothing here; the Analytics tracker installs an uncaught-exception handler.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    /** Screen name for the hits sent after it. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
        Log.d("GoogleAnalytics", "hit kept, not sent: " + hit);
    }
}
