package com.velririx.vvsplayer.playback;

/**
 * No-op {@link PlayerControl.Listener}, so subclasses override only the events they need. It adds
 * two events: onPrepared with the first onEnd (first ready state) and onCompleted with onReady
 * (playback ended).
 */
public class PlaybackListener implements PlayerControl.Listener {

    @Override
    public void onBuffering(boolean buffering) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onReady() {
        // A subclass overriding onReady without calling super no longer gets onCompleted.
        onCompleted();
    }

    @Override
    public void onSeek() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onEnd() {
        // A subclass overriding onEnd without calling super no longer gets onPrepared.
        onPrepared();
    }

    /**
     * The player is prepared for the first time.
     */
    public void onPrepared() {
    }

    /**
     * The media has played to its end.
     */
    public void onCompleted() {
    }
}
