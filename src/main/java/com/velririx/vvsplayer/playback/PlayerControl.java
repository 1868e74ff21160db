package com.velririx.vvsplayer.playback;

import android.widget.MediaController;

/**
 * Extension of {@link MediaController.MediaPlayerControl} that also keeps buffering, seek and pause flags
 * and reports playback events to registered {@link Listener}s.
 */
public interface PlayerControl extends MediaController.MediaPlayerControl {

    /**
     * Add new listener to this player.
     *
     * @param listener Listener instance.
     */
    void addListener(Listener listener);

    /**
     * Update buffering state.
     *
     * @param buffering Boolean value identifying the buffering state.
     */
    void setBuffering(boolean buffering);

    /**
     * Update seekable state. Use to define if the content allow seek backward or forward.
     *
     * @param backward True if seek backward is allowed, false otherwise.
     * @param forward  True if seek forward is allowed, false otherwise.
     */
    void setSeekable(boolean backward, boolean forward);

    /**
     * Get actual buffering state.
     *
     * @return True if content is buffering, false otherwise.
     */
    boolean isBuffering();

    /**
     * Update if media item is pausable.
     *
     * @param pausable Value identifying if media item is pausable.
     */
    void setPausable(boolean pausable);

    /**
     * Receives the events reported by a player control.
     */
    interface Listener {

        /**
         * Buffering state has changed.
         *
         * @param buffering True if player is buffering a content.
         */
        void onBuffering(boolean buffering);

        /**
         * Error occurred.
         *
         * @param e Error instance.
         */
        void onError(Exception e);

        /**
         * Playback started; a SwitchingPlayer forwards this only from the player that is currently
         * active.
         */
        void onPlay();

        void onPause();

        /**
         * Content is ready; a SwitchingPlayer forwards it only once the primary player is at its
         * end.
         */
        void onReady();

        /**
         * Seek started; a SwitchingPlayer forwarding from the secondary player may filter it out.
         */
        void onSeek();

        void onSeekComplete();

        /**
         * Playback reached the end; a BasePlayer reports this at most once per instance.
         */
        void onEnd();
    }
}
