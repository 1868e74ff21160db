// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): plays a loaded ad
// response. This stand-in never loads one (see AdsLoader). Called members only.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {
    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    /**
     * Ad break times in seconds; -1 is the post-roll.
     */
    List<Float> getAdCuePoints();

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);
}
