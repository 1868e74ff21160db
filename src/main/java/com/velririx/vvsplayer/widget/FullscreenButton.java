package com.velririx.vvsplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.velririx.vvsplayer.listeners.FullscreenListener;

/**
 * The controls' fullscreen button; a click goes to its {@link FullscreenListener}.
 */
public class FullscreenButton extends ImageButton {

    public FullscreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final FullscreenListener listener) {
        // A null listener clears the click listener instead of wrapping null, so a click then does
        // nothing.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call captures its own listener; a later call replaces it.
                listener.onFullscreenClicked();
            }
        });
    }
}
