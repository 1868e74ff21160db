package com.velririx.vvsplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/**
 * Immutable snapshot of an IMA Ad taken when an event is dispatched.
 */
public class AdUnit {
    private final String adId;
    private final int podPosition;
    private final int linear;
    private final double duration;
    private final int adPosition;
    private final int podIndex;

    /**
     * adPodInfo must be non-null here; fromAd passes ad.getAdPodInfo() through unchecked, so a
     * null pod info fails in this constructor.
     */
    private AdUnit(String adId, int podPosition, int linear, double duration, AdPodInfo adPodInfo) {
        this.adId = adId;
        this.podPosition = podPosition;
        this.linear = linear;
        this.duration = duration;

        this.adPosition = adPodInfo.getAdPosition();
        this.podIndex = adPodInfo.getPodIndex();
    }

    /**
     * Throws IllegalArgumentException on a null ad rather than producing an empty unit.
     */
    public static AdUnit fromAd(Ad ad){
        if (ad == null){
            throw new IllegalArgumentException("Can not create AdUnit from empty Ad (npe)");
        }

        String adId = ad.getAdId();
        double duration = ad.getDuration();

        int podPosition;
        // Pod index 0 maps to 0 and -1 maps to -1; every other index, or a null pod info, maps to
        // 1.
        if (ad.getAdPodInfo() != null && ad.getAdPodInfo().getPodIndex() == 0){
            podPosition = 0;
        } else if (ad.getAdPodInfo() != null && ad.getAdPodInfo().getPodIndex() == -1){
            podPosition = -1;
        } else {
            podPosition = 1;
        }

        // Linearity is stored as 1 or 0.
        int linear = ad.isLinear() ? 1 : 0;
        return new AdUnit(adId, podPosition, linear, duration, ad.getAdPodInfo());
    }

    public String getAdId() {
        return adId;
    }

    public int getPodPosition() {
        return podPosition;
    }

    public double getDuration() {
        return duration;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getPodIndex() {
        return podIndex;
    }

    /**
     * Short means at most 3 seconds, so a 3.0 second ad still counts as short.
     */
    public boolean isShortAd() {
        return DurationChecks.isShortDuration(duration);
    }
}
