package com.velririx.vvsplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.velririx.vvsplayer.R;
import com.velririx.vvsplayer.widget.controls.PlayPauseView;

/**
 * Focusable button that shows the play or the pause icon.
 */
public class PlayPauseViewImpl extends ImageButton implements PlayPauseView {

    public PlayPauseViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        // Starts with the play icon, before any playback state is known.
        showPlayButton();
    }

    @Override
    public void showPlayButton() {
        setImageResource(R.drawable.vvsplayer_play);
    }

    @Override
    public void showPauseButton() {
        // Only the icon changes; playback is driven elsewhere.
        setImageResource(R.drawable.vvsplayer_pause);
    }
}
