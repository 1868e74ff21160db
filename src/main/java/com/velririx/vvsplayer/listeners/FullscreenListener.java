package com.velririx.vvsplayer.listeners;

/**
 * Told when the controls' fullscreen button is clicked.
 */
public interface FullscreenListener {
    /**
     * Called from the button's click handler, on the main thread.
     */
    void onFullscreenClicked();
}
