package com.velririx.vvsplayer.ads;

import java.util.List;

/**
 * No-op implementations so subclasses override only the callbacks they need.
 */
public abstract class AdListenerAdapter implements AdListener {
    @Override
    public void onContentPauseRequested() {

    }

    @Override
    public void onAdError(AdException error) {

    }

    @Override
    public void onAdStarted(AdUnit ad) {

    }

    @Override
    public void onCuePointsLoaded(List<Float> cuePoints){

    }

    @Override
    public void onContentResumeRequested() {

    }

    @Override
    public void onAdClicked(AdUnit ad) {

    }

    @Override
    public void onAllAdsCompleted() {

    }

    @Override
    public void onAdCompleted(AdUnit ad) {

    }

    @Override
    public void onCuePointReached() {

    }
}
