// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): requests ads. With no
// ad server, requestAds answers every request with an ad error on the main looper (no AdsManager is
// ever loaded), so the caller's own error path resumes the content. It logs (tag "IMA") each ad tag
// URL it is given.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        final AdError error = new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                "No ad server to request " + request.getAdTagUrl());
        Log.d("IMA", error.getMessage());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }
                    });
                }
            }
        });
    }

    /**
     * Content has ended; there is no post-roll to play.
     */
    public void contentComplete() {
    }
}
