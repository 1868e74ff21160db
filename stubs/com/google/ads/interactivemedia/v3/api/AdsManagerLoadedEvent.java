// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): hands over a loaded
// AdsManager.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
