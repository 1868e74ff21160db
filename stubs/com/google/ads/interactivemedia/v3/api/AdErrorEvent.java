// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): the event of an ad
// error.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
