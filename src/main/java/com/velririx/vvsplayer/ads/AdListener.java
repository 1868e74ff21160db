package com.velririx.vvsplayer.ads;

import java.util.List;

/**
 * Callbacks fired by AdsController and AdStateTracker; for short ads only some of them fire, and
 * only when listeners are enabled.
 */
public interface AdListener {
    void onContentPauseRequested();

    void onAdError(AdException error);

    void onAdStarted(AdUnit ad);

    void onCuePointsLoaded(List<Float> cuePoints);

    void onContentResumeRequested();

    void onAdClicked(AdUnit ad);

    void onAllAdsCompleted();

    void onAdCompleted(AdUnit ad);

    void onCuePointReached();
}
