/*
 * Base frame layout for player control views: it holds a PlayerControl, registers itself as a
 * listener of that control, and passes its own visibility changes to an optional
 * VisibilityListener as a visible/not-visible flag. The playback callbacks do nothing, so
 * subclasses override only the ones they need.
 */
package com.velririx.vvsplayer.widget.controls;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velririx.vvsplayer.playback.PlayerControl;

public abstract class BaseControlsView extends FrameLayout implements PlayerControl.Listener {

    /**
     * Null until setPlayerControl runs; calls to getPlayerControl before then return null.
     */
    protected PlayerControl playerControl;

    @SuppressWarnings("WeakerAccess")
    protected final PlayerControl getPlayerControl() {
        return playerControl;
    }

    public BaseControlsView(Context context) {
        super(context);
    }

    public BaseControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSeek() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEnd() {
    }

    private VisibilityListener visibilityListener;

    interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            // changedView may be this view or an ancestor; the flag is true only for VISIBLE, so
            // INVISIBLE and GONE both report false.
            visibilityListener.onVisibilityChanged(visibility == View.VISIBLE);
        }
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
        // Each call adds this view as a listener again, and a null argument throws
        // NullPointerException here.
        this.playerControl.addListener(this);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

}
