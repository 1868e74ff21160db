// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): the player the SDK
// drives ads through (the code implements it, so it has exactly the members the code overrides).
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    void loadAd(String url);

    void pauseAd();

    void playAd();

    void removeCallback(VideoAdPlayerCallback callback);

    void resumeAd();

    void stopAd();

    /**
     * What the ad player tells the SDK.
     */
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();
    }
}
