/*
 * Renders video through a SurfaceView whose holder reports lifecycle changes back to this view,
 * handing the surface to the player when it is created and clearing it when it is destroyed.
 */
package com.velririx.vvsplayer.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

  public class VvsPlayerSurfaceView extends VvsPlayerBaseView
      implements SurfaceHolder.Callback {

    public VvsPlayerSurfaceView(Context context) {
      super(context);
    }

    public VvsPlayerSurfaceView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public VvsPlayerSurfaceView(Context context, AttributeSet attrs,
        int defStyleAttr) {
      super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachRenderView(ViewGroup videoFrame) {
      SurfaceView surfaceView = new SurfaceView(getContext());
      surfaceView.getHolder().addCallback(this);
      videoFrame.addView(surfaceView);
    }

    /**
     * The player gets the holder's surface only once it exists, not when the SurfaceView is added
     * in attachRenderView.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
      getPlayer().setVideoSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      // The shutter is shown before the surface is cleared, covering the frame until a later
      // player event hides it.
      getShutterView().setVisibility(VISIBLE);
      getPlayer().clearVideoSurface();
    }
  }
