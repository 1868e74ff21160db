// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): where an ad sits in
// its break. Called members only.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    /**
     * Position of the ad in its pod, from 1.
     */
    int getAdPosition();

    /**
     * 0 for a pre-roll, -1 for a post-roll, the break's number for mid-rolls.
     */
    int getPodIndex();
}
