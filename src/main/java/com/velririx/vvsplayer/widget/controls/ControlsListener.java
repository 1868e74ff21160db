package com.velririx.vvsplayer.widget.controls;

/**
 * Callbacks through which the controls view reports user interaction and playback progress.
 */
public interface ControlsListener {

    /**
     * Client callbacks; all positions are whole seconds, truncated from the player's milliseconds.
     */
    interface Callback {

        /**
         * Fired on every progress update interval.
         *
         * @param positionSec position in video in seconds
         */
        void onProgress(int positionSec);

        /**
         * Fired when the user starts dragging the progress scrubber.
         */
        void onSeekStarted();

        /**
         * Fired when the user releases the progress scrubber and the player seeks.
         *
         * @param positionSec the position to seek to in seconds
         */
        void onSeekTo(int positionSec);

        /**
         * Fired when the user touches the Play button while the player is not playing.
         */
        void onPlayRequested();

    }

}
