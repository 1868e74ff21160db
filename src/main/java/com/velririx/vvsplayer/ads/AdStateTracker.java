package com.velririx.vvsplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.List;
import java.util.Map;

/**
 * Tracks pause and resume state for short ads and rewrites events for the external listener
 * according to whether content is playing.
 */
class AdStateTracker {
    private final AdEvent.AdEventListener externalListener;
    private final List<AdListener> listeners;
    private boolean contentPausedByAd;
    private boolean adPlaying;
    private boolean listenersEnabled;

    AdStateTracker(AdEvent.AdEventListener externalListener, List<AdListener> listeners) {
        this.externalListener = externalListener;
        this.listeners = listeners;
        this.listenersEnabled = false;
    }

    /**
     * Returns -1 when the event has no ad, for example for whole-session events.
     */
    double getAdDuration(AdEvent adEvent) {
        return adEvent.getAd() == null ? -1 : adEvent.getAd().getDuration();
    }

    void reset() {
        this.adPlaying = false;
        this.contentPausedByAd = false;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    void dispatchEvent(AdEvent adEvent, boolean videoPlaying) {
        boolean allowedDuration = isAllowedDuration(getAdDuration(adEvent));


        switch (adEvent.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                if (allowedDuration) {
                    contentPausedByAd = true;

                    if (listenersEnabled) {
                        for (AdListener listener : listeners) {
                            listener.onContentPauseRequested();
                        }
                    }
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                if (allowedDuration) {
                    // A resume is reported when an ad was playing, even with listeners disabled.
                    if (adPlaying || listenersEnabled) {
                        for (AdListener listener : listeners) {
                            listener.onContentResumeRequested();
                        }
                    }
                }

                contentPausedByAd = false;
                adPlaying = false;

                if (allowedDuration && externalListener != null) {
                    if (!videoPlaying) {
                        externalListener.onAdEvent(adEvent);
                    }
                }
                break;
            case STARTED:
                // Short ad while content isn't playing: it is sent to the external listener as a
                // resume request.
                if (allowedDuration) {
                    if (externalListener != null) {
                        if (!videoPlaying) {
                            //Short ad while content isn't playing: report it as a resume request
                            externalListener.onAdEvent(new OverriddenTypeEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, adEvent));
                        }
                    }

                    if (listenersEnabled) {
                        for (AdListener listener : listeners) {
                            listener.onAdStarted(AdUnit.fromAd(adEvent.getAd()));
                        }
                    }

                } else {

                    if (videoPlaying) {
                        //Long ad while content is playing: report it as a pause request
                        if (externalListener != null) {
                            externalListener.onAdEvent(new OverriddenTypeEvent(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, adEvent));
                        }

                        // A pause that a short ad recorded while listeners were disabled is
                        // delivered once when a long ad starts during content, unless an ad is
                        // already playing.
                        if (contentPausedByAd && !listenersEnabled) {
                            contentPausedByAd = false;

                            if (!adPlaying && listeners != null) {
                                for (AdListener listener : listeners) {
                                    listener.onContentPauseRequested();
                                }
                            }
                        }
                    }

                    adPlaying = true;
                }
                break;
            case COMPLETED:
                if (listenersEnabled) {
                    for (AdListener listener : listeners) {
                        listener.onAdCompleted(AdUnit.fromAd(adEvent.getAd()));
                    }
                }
                break;
            default:
                break;
        }

    }

    void setListenersEnabled(boolean listenersEnabled) {
        this.listenersEnabled = listenersEnabled;
    }

    /**
     * -1 means unknown duration and counts as allowed, like anything of at most 3 seconds.
     */
    boolean isAllowedDuration(double duration) {
        return duration == -1 || DurationChecks.isShortDuration(duration);
    }

    // Wraps an event and reports it under another type
    private static class OverriddenTypeEvent implements AdEvent {
        private AdEventType type;
        private AdEvent originalEvent;

        private OverriddenTypeEvent(AdEventType type, AdEvent originalEvent) {
            this.type = type;
            this.originalEvent = originalEvent;
        }

        @Override
        public Ad getAd() {
            return originalEvent.getAd();
        }

        @Override
        public Map<String, String> getAdData() {
            return originalEvent.getAdData();
        }

        @Override
        public AdEventType getType() {
            return type;
        }
    }
}
