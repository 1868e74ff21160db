// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): an ad as events carry
// it. Called members only.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    /**
     * Duration in seconds, -1 when unknown.
     */
    double getDuration();

    AdPodInfo getAdPodInfo();

    boolean isLinear();
}
