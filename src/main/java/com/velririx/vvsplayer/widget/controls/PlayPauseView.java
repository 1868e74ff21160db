package com.velririx.vvsplayer.widget.controls;

import android.view.View;

/**
 * The play/pause control the default controls view needs; the icon methods are called from
 * playback callbacks.
 */
public interface PlayPauseView {

    /**
     * Shows the "Play" button icon.
     */
    void showPlayButton();

    /**
     * Shows the "Pause" button icon.
     */
    void showPauseButton();

    void setOnClickListener(View.OnClickListener onClickListener);

    void setVisibility(int visibility);
}
