package com.velririx.vvsplayer.playback;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic {@link PlayerControl} that keeps the buffering, seek and pause flags and dispatches events to its
 * listeners. The playback operations themselves do nothing; subclasses provide them.
 *
 * @see PlayerControl
 */
public class BasePlayer implements PlayerControl {

    private boolean buffering;
    /**
     * Listeners are only added and never removed; each notify method calls them in the order they
     * were added.
     */
    private List<Listener> listeners = new ArrayList<>();
    private boolean seekBackward = true;
    private boolean seekForward = true;
    private boolean pausable = true;
    /**
     * Never reset once set, so a BasePlayer reports onEnd at most once over its lifetime.
     */
    private boolean ended = false;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Notifies to listeners a error occur.
     *
     * @param e Error instance.
     */
    protected void notifyError(Exception e) {
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public void setSeekable(boolean backward, boolean forward) {
        seekBackward = backward;
        seekForward = forward;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Dispatches onPlay to all listeners.
     */
    protected void notifyPlay() {
        for (Listener listener : listeners) {
            listener.onPlay();
        }
    }

    @Override
    public void setPausable(boolean pausable) {
        this.pausable = pausable;
    }

    /**
     * Dispatches onPause to all listeners.
     */
    protected void notifyPause() {
        for (Listener listener : listeners) {
            listener.onPause();
        }
    }

    /**
     * Dispatches onBuffering to all listeners.
     */
    protected void notifyBuffering(boolean buffering) {
        for (Listener listener : listeners) {
            listener.onBuffering(buffering);
        }
    }

    /**
     * Subclasses overriding these should call super so the flags from setPausable and setSeekable
     * still take effect.
     */
    @CallSuper
    @Override
    public boolean canPause() {
        return pausable;
    }

    @CallSuper
    @Override
    public boolean canSeekBackward() {
        return seekBackward;
    }

    @CallSuper
    @Override
    public boolean canSeekForward() {
        return seekForward;
    }

    /**
     * Dispatches onEnd to all listeners, only the first time it is called.
     */
    protected void notifyEnd() {
        // Later calls are ignored, so repeated ready states from the wrapped player reach listeners
        // as a single onEnd.
        if (!this.ended) {
            for (Listener listener : listeners) {
                listener.onEnd();
            }
            this.ended = true;
        }
    }

    /**
     * Dispatches onSeek to all listeners.
     */
    protected void notifySeek() {
        for (Listener listener : listeners) {
            listener.onSeek();
        }
    }

    /**
     * Dispatches onSeekComplete to all listeners.
     */
    protected void notifySeekComplete() {
        for (Listener listener : listeners) {
            listener.onSeekComplete();
        }
    }

    /**
     * Dispatches onReady to all listeners.
     */
    protected void notifyReady() {
        for (Listener listener : listeners) {
            listener.onReady();
        }
    }

    //MediaController.MediaPlayerControl implementation.

    @Override
    public int getAudioSessionId() {
        // Neutral defaults: zero position, duration and buffer, and never playing, until a
        // subclass wraps a real player.
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Does nothing here; subclasses that play media must override pause, seekTo and start.
     */
    @Override
    public void pause() {

    }

    @Override
    public void seekTo(int seekTo) {

    }

    @Override
    public void start() {

    }
}
