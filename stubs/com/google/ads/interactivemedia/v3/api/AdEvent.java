// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): an ad event (the code
// implements this interface, so it has exactly the members the code overrides).
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        /**
         * Fewer types than IMA's own enum.
         */
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, COMPLETED, LOADED, ALL_ADS_COMPLETED,
        CLICKED
    }
}
