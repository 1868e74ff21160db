/*
 * Presents two PlayerControl sources as one, sending control calls and queries to whichever source
 * useSecondary selects and relaying each source's events to this object's own listeners. An
 * AdsController decides when playback begins: start goes to the loader until it reports that a
 * start was requested. Its all-ads-completed callback, together with the primary reaching its end,
 * decides when onReady is sent. Play, pause, end and seek events pass only from the active source,
 * while errors and buffering pass from both. After every dispatch, listeners queued for removal
 * are flushed from the list.
 */
package com.velririx.vvsplayer.playback;

import android.annotation.TargetApi;

import com.velririx.vvsplayer.ads.AdListenerAdapter;
import com.velririx.vvsplayer.ads.AdsController;
import com.velririx.vvsplayer.util.PlaybackUtils;

import java.util.LinkedList;
import java.util.List;

public class SwitchingPlayer implements PlayerControl {
    private AdsController loader;
    private PlayerControl primary;
    private PlayerControl secondary;
    /**
     * Selects the source that activePlayer returns; only setUseSecondary changes it.
     */
    private boolean useSecondary;
    private boolean notifying;
    private List<Listener> listeners;
    private List<Listener> removedListeners;
    /**
     * Set when the loader reports that all ads completed, and cleared once onReady has been
     * dispatched, so each completion releases at most one onReady.
     */
    private boolean sourceEnded;
    /**
     * Set by pause and consumed by the next shouldForward call, letting one following seek event
     * through even while the secondary is active.
     */
    private boolean pauseRequested;

    public SwitchingPlayer(AdsController loader, PlayerControl primary, PlayerControl secondary) {
        this.loader = loader;
        this.loader.addListener(new AdListenerAdapter() {
            @Override
            public void onAllAdsCompleted() {
                sourceEnded = true;
                notifyReady();
            }
        });
        this.primary = primary;
        this.secondary = secondary;
        // The secondary's seek and pause flags are fixed here, because setSeekable and setPausable
        // later reach only the primary.
        this.secondary.setSeekable(false, false);
        this.secondary.setPausable(true);
        // Each source gets its own SourceListener tagged with its role, so events can be filtered
        // against useSecondary.
        primary.addListener(new SourceListener(false));
        this.secondary.addListener(new SourceListener(true));
        listeners = new LinkedList<>();
        removedListeners = new LinkedList<>();
        useSecondary = false;
        sourceEnded = false;
    }

    private PlayerControl activePlayer() {
        return useSecondary ? secondary : primary;
    }

    private void flushRemovedListeners() {
        listeners.removeAll(removedListeners);
        removedListeners.clear();
    }

    /**
     * Proceeds only when the primary is at its end and either all ads have completed or the loader
     * has no ads manager. For example, with a manager present and sourceEnded false, the call
     * returns and waits for onAllAdsCompleted to call it again.
     */
    private void notifyReady() {
        if (!PlaybackUtils.isAtEnd(primary) || !sourceEnded && loader.hasAdsManager()) {
            return;
        }
        notifying = true;
        for (Listener listener : listeners) {
            listener.onReady();
        }
        notifying = false;
        flushRemovedListeners();
        // After this reset, while an ads manager exists, a later onReady from a source needs
        // another ads completion before it reaches listeners.
        sourceEnded = false;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setBuffering(boolean buffering) {
        activePlayer().setBuffering(buffering);
    }

    @Override
    public void setSeekable(boolean backward, boolean forward) {
        primary.setSeekable(backward, forward);
    }

    @Override
    public boolean isBuffering() {
        return activePlayer().isBuffering();
    }

    @Override
    public void setPausable(boolean pausable) {
        primary.setPausable(pausable);
    }

    public void setUseSecondary(boolean useSecondary) {
        this.useSecondary = useSecondary;
    }

    @Override
    public boolean canPause() {
        return activePlayer().canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return activePlayer().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return activePlayer().canSeekForward();
    }

    @TargetApi(18)
    @Override
    public int getAudioSessionId() {
        return activePlayer().getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return activePlayer().getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return activePlayer().getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return activePlayer().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return activePlayer().isPlaying();
    }

    @Override
    public void pause() {
        if (canPause()) {
            pauseRequested = true;
            activePlayer().pause();
        }
    }

    @Override
    public void seekTo(int seekTo) {
        if (PlaybackUtils.canSeekTo(activePlayer(), seekTo)) {
            activePlayer().seekTo(seekTo);
        }
    }

    @Override
    public void start() {
        // Until the loader has had a start requested, start goes to the ads rather than to a
        // player; if the primary already finished, it is rewound and the ads reloaded before they
        // are started.
        if (!loader.isStartRequested()) {
            if (PlaybackUtils.isAtEnd(primary)) {
                PlaybackUtils.rewind(primary);
                loader.reloadAds();
            }
            loader.startAds();
        } else {
            activePlayer().start();
        }
    }

    private class SourceListener implements Listener {
        private final boolean isSecondary;

        public SourceListener(boolean isSecondary) {
            this.isSecondary = isSecondary;
        }

        /**
         * Returns true when the primary is active, a pause was requested, or the active source is
         * buffering (isBuffering here is the outer one). pauseRequested is cleared on every call,
         * so one pause lets through at most one seek.
         */
        private boolean shouldForward() {
            boolean r = !useSecondary || pauseRequested || isBuffering();
            pauseRequested = false;
            return r;
        }

        /**
         * Errors and buffering changes pass from both sources, whether or not the source is
         * active.
         */
        @Override
        public void onError(Exception e) {
            notifying = true;
            for (Listener listener : listeners) {
                listener.onError(e);
            }
            notifying = false;
            flushRemovedListeners();
        }

        @Override
        public void onBuffering(boolean buffering) {
            notifying = true;
            for (Listener listener : listeners) {
                listener.onBuffering(buffering);
            }
            notifying = false;
            flushRemovedListeners();
        }

        @Override
        public void onReady() {
            notifyReady();
        }

        @Override
        public void onPlay() {
            // Dropped when the reporting source is not the active one, for example primary events
            // while useSecondary is true.
            if (isSecondary == useSecondary) {
                notifying = true;
                for (Listener listener : listeners) {
                    listener.onPlay();
                }
                notifying = false;
                flushRemovedListeners();
            }
        }

        @Override
        public void onPause() {
            if (isSecondary == useSecondary) {
                notifying = true;
                for (Listener listener : listeners) {
                    listener.onPause();
                }
                notifying = false;
                flushRemovedListeners();
            }
        }

        @Override
        public void onEnd() {
            if (isSecondary == useSecondary) {
                notifying = true;
                for (Listener listener : listeners) {
                    listener.onEnd();
                }
                notifying = false;
                flushRemovedListeners();
            }
        }

        @Override
        public void onSeek() {
            // The source check runs first, so a seek from the inactive source does not consume
            // pauseRequested.
            if (isSecondary == useSecondary && shouldForward()) {
                notifying = true;
                for (Listener listener : listeners) {
                    listener.onSeek();
                }
                notifying = false;
                flushRemovedListeners();
            }
        }

        @Override
        public void onSeekComplete() {
            if (isSecondary == useSecondary) {
                notifying = true;
                for (Listener listener : listeners) {
                    listener.onSeekComplete();
                }
                notifying = false;
                flushRemovedListeners();
            }
        }
    }
}
