package com.velririx.vvsplayer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar (in milliseconds) that draws a marker at each ad cue point.
 */
public class MarkerSeekBar extends SeekBar {
    private Drawable markerDrawable;
    private List<Integer> markers = new ArrayList<>();

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setMarkerDrawable(Drawable markerDrawable) {
        this.markerDrawable = markerDrawable;
        invalidate();
    }

    /**
     * @param positionsMs cue points in milliseconds; negative ones (post-roll) sit at the end.
     */
    public void setMarkers(List<Integer> positionsMs) {
        // Copied, so later changes to the caller's list move no markers until this is called
        // again.
        markers = new ArrayList<>(positionsMs);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 or less would divide by zero below.
        if (markerDrawable == null || getMax() <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Intrinsic width is -1 for drawables without one; at least 1 px is used.
        int size = Math.max(markerDrawable.getIntrinsicWidth(), 1);
        int top = (getHeight() - size) / 2;
        for (Integer marker : markers) {
            // Negative cues draw at the end; positions past max are held at the end.
            int position = marker < 0 ? getMax() : Math.min(marker, getMax());
            // Long arithmetic: 1000 px times 3,600,000 ms overflows int. Subtracting half the size
            // centres the marker on its position.
            int x = getPaddingLeft() + (int) ((long) width * position / getMax()) - size / 2;
            markerDrawable.setBounds(x, top, x + size, top + size);
            markerDrawable.draw(canvas);
        }
    }
}
