// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): where and by which
// player ads are shown. No ad is shown here, so it keeps nothing.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    public void setPlayer(VideoAdPlayer player) {
    }

    public void setAdContainer(ViewGroup adContainer) {
    }
}
