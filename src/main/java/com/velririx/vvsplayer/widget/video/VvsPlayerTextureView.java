/*
 * Renders video through a TextureView, giving the player a Surface wrapped around the
 * SurfaceTexture when it becomes available and clearing it when the texture is destroyed.
 * setDataSource adds a check on the source's DRM type before the base class sets the source.
 */
package com.velririx.vvsplayer.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.velririx.vvsplayer.media.MediaSource;

  public class VvsPlayerTextureView extends VvsPlayerBaseView
      implements TextureView.SurfaceTextureListener {

    public VvsPlayerTextureView(Context context) {
      super(context);
    }

    public VvsPlayerTextureView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public VvsPlayerTextureView(Context context, AttributeSet attrs,
        int defStyleAttr) {
      super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachRenderView(ViewGroup videoFrame) {
      TextureView textureView = new TextureView(getContext());
      textureView.setSurfaceTextureListener(this);
      videoFrame.addView(textureView);
    }

    @Override public void setDataSource(MediaSource dataSource) {
      // A source whose getDrmType() returns 0 is rejected with IllegalArgumentException and never
      // reaches the player.
      if (dataSource.getDrmType() == 0) {
        throw new IllegalArgumentException("DRM content is incompatible with " + getClass().getName());
      }
      super.setDataSource(dataSource);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
        int width, int height) {
      // A new Surface wraps the texture each time it becomes available.
      getPlayer().setVideoSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
        int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // As in the SurfaceView variant, the shutter covers the frame until a later player event
      // hides it.
      getShutterView().setVisibility(VISIBLE);
      getPlayer().clearVideoSurface();
      // Returning true lets the TextureView release the SurfaceTexture itself after this callback.
      return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
  }
