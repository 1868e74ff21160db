package com.velririx.vvsplayer.ads;

import android.util.Log;
import android.view.ViewGroup;

import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.util.PlaybackUtils;
import com.velririx.vvsplayer.player.VideoPlayer;
import com.velririx.vvsplayer.playback.PlaybackListener;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Drives IMA ad loading and playback across a content player and a separate ad player. Ads of at
 * most 3 seconds, or of unknown duration (-1), are treated as short; their events go through
 * AdStateTracker and the ad player never starts for them.
 */
public class AdsController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {
    private static ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();

    private final ViewGroup adContainer;
    private final VideoPlayer contentPlayer;
    private final VideoPlayer adPlayer;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AdEvent.AdEventListener externalListener;

    private List<AdListener> listeners;
    /**
     * Collected while dispatchingCallbacks is set and removed from listeners only after a dispatch
     * loop finishes, so the list is not changed mid-iteration.
     */
    private List<AdListener> pendingRemovals;

    private List<VideoAdPlayer.VideoAdPlayerCallback> playerCallbacks = new ArrayList<>(1);

    private boolean startRequested = false;
    private AdStateTracker adStateTracker;
    private boolean dispatchingCallbacks;
    /**
     * Starts true and is cleared once onCuePointReached fires, so it fires once per content
     * segment; CONTENT_RESUME_REQUESTED sets it again.
     */
    private boolean cuePointPending = true;

    private String contentSourceUrl;
    private double currentAdDuration;
    private boolean postRollEnabled;
    private boolean completionListenerAdded;

    /**
     * IMA polls this for content progress, and the polling also triggers cue point and completion
     * callbacks.
     */
    private ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            // A negative duration means the content is not prepared, so IMA gets the not-ready
            // marker.
            if (contentPlayer.getMediaPlayer().getDuration() < 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            // With post-roll on, completion is reported to listeners on every poll while content
            // stays completed; otherwise IMA is told the content finished so it can play its
            // post-roll.
            if (PlaybackUtils.isCompleted(contentPlayer.getMediaPlayer())) {
                if (postRollEnabled){
                    dispatchingCallbacks = true;
                    for (AdListener listener : listeners) {
                        listener.onAllAdsCompleted();
                    }
                    dispatchingCallbacks = false;
                    removePendingListeners();
                } else {
                    adsLoader.contentComplete();
                }
            }

            // Needs an adsManager because the cue points come from it.
            if (cuePointPending && adsManager != null && PlaybackUtils.isCuePointReached(contentPlayer.getMediaPlayer(), getCuePoints())) {
                dispatchingCallbacks = true;
                for (AdListener listener : listeners) {
                    listener.onCuePointReached();
                }
                dispatchingCallbacks = false;
                removePendingListeners();
                cuePointPending = false;
            }

            return new VideoProgressUpdate(contentPlayer.getMediaPlayer().getCurrentPosition(), contentPlayer.getMediaPlayer().getDuration());
        }
    };

    /**
     * The ad player IMA drives. Short ads are never loaded or started and only their progress is
     * reported.
     */
    private VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
        private boolean adSkipped;

        //These switches are used to fake an incremental progress for short ads
        private boolean simulating;
        private long simulatedPosition;

        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
            playerCallbacks.add(callback);
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            // Before the ad player starts, the position is 0 and the duration comes from the ad
            // metadata in milliseconds, for example 2.5 s becomes 2500.
            long currentPosition = adPlayer.getMediaPlayer().getCurrentPosition();

            int duration;
            if (currentPosition > 0) {
                // Get duration from the media player if player is running
                duration = adPlayer.getMediaPlayer().getDuration();
            } else {
                // Else use the duration reported by the ad
                duration = (int) (currentAdDuration * 1000.0);
            }

            // Each poll of a short ad adds a tenth of an eleventh step of its duration, so IMA
            // sees progress and finally an end. For 2200 ms each step is 200 ms and the position
            // caps at 2200 after 11 polls.
            if (simulating && DurationChecks.isShortDurationMillis(duration)) {
                simulatedPosition += duration / 11;
                currentPosition = Math.min(duration, simulatedPosition);
            }

            // Checked after simulating, so an unknown duration of -1, which becomes -1000 ms,
            // returns not-ready even though it passed the short check.
            if (duration < 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            // onEnded can be sent on several polls while the position stays at the end.
            if (PlaybackUtils.isEnded((int) currentPosition, duration)) {
                for (VideoAdPlayerCallback playerCallback : playerCallbacks) {
                    playerCallback.onEnded();
                }
            }

            return new VideoProgressUpdate(currentPosition, duration);
        }

        @Override
        public void loadAd(String adTagUrl) {
            // Only long ads load media; adSkipped remembers that the ad player was left idle so
            // that pause, resume and stop leave it alone.
            if (!adStateTracker.isAllowedDuration(currentAdDuration)) {
                adPlayer.load(new AdRequest(adTagUrl));
                adSkipped = false;

            } else {
                adSkipped = true;
            }

            simulating = false;
        }

        @Override
        public void pauseAd() {
            if (!adSkipped) {
                adPlayer.getMediaPlayer().pause();
            }

            for (VideoAdPlayerCallback playerCallback : playerCallbacks) {
                playerCallback.onPause();
            }
        }

        @Override
        public void playAd() {
            boolean allowed = adStateTracker.isAllowedDuration(currentAdDuration);

            //adPlayer isn't started for short ads, their progress is simulated
            simulating = true;
            simulatedPosition = 0;

            if (!allowed) {
                adPlayer.getMediaPlayer().start();
            }

            for (VideoAdPlayerCallback playerCallback : playerCallbacks) {
                playerCallback.onPlay();
            }
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
            playerCallbacks.remove(callback);
        }

        @Override
        public void resumeAd() {
            if (!adSkipped) {
                adPlayer.getMediaPlayer().start();
            }

            for (VideoAdPlayerCallback playerCallback : playerCallbacks) {
                playerCallback.onResume();
            }
        }

        @Override
        public void stopAd() {
            // Stops simulating before releasing the player so later polls report the real position
            // again.
            simulating = false;

            if (!adSkipped) {
                PlaybackUtils.stop(adPlayer.getMediaPlayer());
            }
        }
    };

    public AdsController(VideoPlayer contentPlayer, VideoPlayer adPlayer, ViewGroup adContainer, AdEvent.AdEventListener externalListener) {
        this.contentPlayer = contentPlayer;
        this.adPlayer = adPlayer;
        this.adContainer = adContainer;
        this.externalListener = externalListener;
        this.listeners = new LinkedList<>();
        this.pendingRemovals = new LinkedList<>();
        // The tracker shares the same listener list object, so listeners added later are seen by
        // both classes.
        this.adStateTracker = new AdStateTracker(this.externalListener, listeners);
    }

    /**
     * Every request routes ad playback through videoAdPlayer and content progress through
     * contentProgressProvider.
     */
    private AdsRequest createAdsRequest(String adUrl, ViewGroup container) {
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(videoAdPlayer);
        adDisplayContainer.setAdContainer(container);

        AdsRequest adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adUrl);
        adsRequest.setAdDisplayContainer(adDisplayContainer);
        adsRequest.setContentProgressProvider(contentProgressProvider);

        return adsRequest;
    }

    /**
     * init runs only once: either here when the manager is already loaded, or in
     * onAdsManagerLoaded if start came first.
     */
    private boolean canInit() {
        return !startRequested && adsManager != null;
    }

    /**
     * Clears all per-request state so a new request starts fresh; startRequested is reset too, so
     * startAds must be called again.
     */
    private void releaseAds() {
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if (adsLoader != null) {
            adsLoader.contentComplete();
        }

        adContainer.removeAllViews();
        startRequested = false;
        adStateTracker.reset();
    }

    /**
     * With post-roll on, the real cue points are replaced by a single 0, so the cue point fires as
     * soon as playback is at that point.
     */
    private List<Float> getCuePoints() {
        List<Float> cuePoints;
        if (adsManager != null) {
            cuePoints = adsManager.getAdCuePoints();
            if (postRollEnabled){
                cuePoints = new ArrayList<>(1);
                cuePoints.add(0f);
            }
        } else {
            cuePoints = new ArrayList<>(0);
        }

        return cuePoints;
    }

    private void removePendingListeners() {
        listeners.removeAll(pendingRemovals);
        pendingRemovals.clear();
    }

    public void reloadAds() {
        if (contentSourceUrl != null) {
            requestAds(contentSourceUrl, postRollEnabled);
        }
    }

    public void addListener(AdListener listener) {
        // A listener added again, as the player screen does for each video, is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces any previous request. The completion listener is added to the content player on the
     * first call only; it always reaches the current adsLoader.
     */
    public void requestAds(String contentSourceUrl, boolean isPostRoll) {
        releaseAds();

        this.contentSourceUrl = contentSourceUrl;

        ImaSdkSettings imaSdkSettings = sdkFactory.createImaSdkSettings();
        imaSdkSettings.setLanguage(Locale.getDefault().getLanguage());

        this.postRollEnabled = isPostRoll;

        adsLoader = sdkFactory.createAdsLoader(adContainer.getContext(), imaSdkSettings);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
        AdsRequest adsRequest = createAdsRequest(contentSourceUrl, adContainer);
        adsLoader.requestAds(adsRequest);

        if (completionListenerAdded) {
            return;
        }
        completionListenerAdded = true;
        contentPlayer.getMediaPlayer().addListener(new PlaybackListener() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                if (!postRollEnabled){
                    adsLoader.contentComplete();
                }
            }
        });
    }

    public void setNotifyListeners(boolean notifyListeners) {
        adStateTracker.setListenersEnabled(notifyListeners);
    }

    public boolean isLongAd(AdUnit adUnit) {
        return !adStateTracker.isAllowedDuration(adUnit.getDuration());
    }

    /**
     * Safe to call before the manager loads; the request is remembered and init runs in
     * onAdsManagerLoaded.
     */
    public void startAds() {
        if (canInit()) {
            adsManager.init();
        }

        this.startRequested = true;
    }

    public boolean isStartRequested() {
        return startRequested;
    }

    public void resumeAds() {
        if (adsManager != null) {
            adsManager.resume();

            for (VideoAdPlayer.VideoAdPlayerCallback playerCallback : playerCallbacks) {
                playerCallback.onResume();
            }
        }
    }

    public void pauseAds() {
        if (adsManager != null) {
            adsManager.pause();

            for (VideoAdPlayer.VideoAdPlayerCallback playerCallback : playerCallbacks) {
                playerCallback.onPause();
            }
        }
    }

    public boolean hasAdsManager() {
        return adsManager != null;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        dispatchingCallbacks = true;
        for (AdListener listener : listeners) {
            listener.onAdError(AdException.fromAdError(adErrorEvent.getError()));
        }
        dispatchingCallbacks = false;

        // The result of this call is discarded.
        adErrorEvent.getError().getErrorCode().getErrorNumber();
        removePendingListeners();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.d(getClass().getSimpleName(), "onAdEvent() called with: adEvent = [" + adEvent + "]");

        // Taken from the current event; events without an ad give -1, which counts as short.
        currentAdDuration = adStateTracker.getAdDuration(adEvent);
        boolean isLongAd = !adStateTracker.isAllowedDuration(currentAdDuration);

        // LOADED is ignored if the manager was released in the meantime.
        if (adEvent.getType() == AdEvent.AdEventType.LOADED) {
            if (!hasAdsManager()) {
                return;
            }

            adsManager.start();
        }

        boolean contentPlaying = contentPlayer.getMediaPlayer().isPlaying();
        // The tracker handles short-ad reporting before the long-ad handling below; both see the
        // same event.
        adStateTracker.dispatchEvent(adEvent, contentPlaying);

        if (adEvent.getType() == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED) {
            cuePointPending = true;

            if(postRollEnabled){
                releaseAds();
            }
        }

        // Releases before notifying, so listeners see the controller already reset and may request
        // again.
        if (adEvent.getType() == AdEvent.AdEventType.ALL_ADS_COMPLETED){
            releaseAds();

            dispatchingCallbacks = true;
            for (AdListener listener : listeners) {
                listener.onAllAdsCompleted();
            }
            dispatchingCallbacks = false;
            removePendingListeners();
        }

        //Only long ads are broadcast to the listeners here
        if (isLongAd) {
            switch (adEvent.getType()) {
                case CONTENT_PAUSE_REQUESTED:
                    dispatchingCallbacks = true;
                    for (AdListener listener : listeners) {
                        listener.onContentPauseRequested();
                    }
                    dispatchingCallbacks = false;
                    removePendingListeners();
                    break;
                case STARTED:
                    dispatchingCallbacks = true;
                    for (AdListener listener : listeners) {
                        listener.onAdStarted(AdUnit.fromAd(adEvent.getAd()));
                    }
                    dispatchingCallbacks = false;
                    removePendingListeners();
                    break;
                case CLICKED:
                    // Pauses the ad and tells IMA's callbacks before listeners get the click.
                    adsManager.pause();

                    dispatchingCallbacks = true;
                    for (VideoAdPlayer.VideoAdPlayerCallback playerCallback : playerCallbacks) {
                        playerCallback.onPause();
                    }
                    removePendingListeners();

                    for (AdListener listener : listeners) {
                        listener.onAdClicked(AdUnit.fromAd(adEvent.getAd()));
                    }
                    dispatchingCallbacks = false;
                    removePendingListeners();
                    break;
                case COMPLETED:
                    dispatchingCallbacks = true;
                    for (AdListener listener : listeners) {
                        listener.onAdCompleted(AdUnit.fromAd(adEvent.getAd()));
                    }
                    dispatchingCallbacks = false;
                    removePendingListeners();
                    break;
                default:
                    break;
            }

            // Only long-ad events are forwarded unchanged; short-ad events reach the external
            // listener only through the tracker, sometimes under a different type.
            if (externalListener != null) {
                externalListener.onAdEvent(adEvent);
            }
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);

        if (startRequested) {
            adsManager.init();
        }

        dispatchingCallbacks = true;
        for (AdListener listener : listeners) {
            listener.onCuePointsLoaded(getCuePoints());
        }
        dispatchingCallbacks = false;
        removePendingListeners();
    }
}
