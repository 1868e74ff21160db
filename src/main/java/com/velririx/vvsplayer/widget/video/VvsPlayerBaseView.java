/*
 * Abstract video view that inflates a frame with a shutter view, creates a VideoPlayer, and lets
 * each subclass add its render view to that frame through attachRenderView, called from init. It
 * holds itself at an aspect ratio of 1.78 in onMeasure, pauses the player while its window is
 * hidden, releases the player when detached, and uses a player listener to set keep-screen-on and
 * hide the shutter. Subclasses reach the player through getPlayer and the shutter through
 * getShutterView.
 */
package com.velririx.vvsplayer.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velririx.vvsplayer.R;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.player.VideoPlayer;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.demo.player.DemoPlayer;

public abstract class VvsPlayerBaseView extends FrameLayout {

  private View shutterView;
  private VideoPlayer player;
  private boolean initialized;

  public VvsPlayerBaseView(Context context) {
    super(context);
    init();
  }

  public VvsPlayerBaseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public VvsPlayerBaseView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.vvsplayer_view, this, true);

    AspectRatioFrameLayout videoFrame = (AspectRatioFrameLayout) findViewById(
        R.id.video_frame);
    shutterView = findViewById(R.id.shutter_view);

    player = new VideoPlayer(getContext(),
        new DemoPlayer());
    // playerListener is a field initializer, which Java runs after super() but before the
    // constructor body calls init, so it is non-null here.
    player.getPlayerControl().addListener(playerListener);

    setBackgroundColor(Color.BLACK);

    videoFrame.setAspectRatio(
        1.78F);
    // This runs inside the base constructor, before a subclass's own field initializers and
    // constructor body, so attachRenderView must not depend on subclass fields.
    attachRenderView(videoFrame);
    initialized = true;
  }

  protected abstract void attachRenderView(ViewGroup videoFrame);

  public void setDataSource(MediaSource dataSource) {
    player.setDataSource(dataSource);
  }

  VideoPlayer getPlayer() {
    return player;
  }

  public PlayerControl getPlayerControl() {
    return player.getPlayerControl();
  }

  protected View getShutterView() {
    return shutterView;
  }

  @Override
  protected void onDetachedFromWindow() {
    player.release();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();

    // ratio compares 1.78 with the measured width/height. For 1080x1080, ratio is 1.78, so height
    // becomes 606 and width stays 1080; for 2000x1000, ratio is 0.89, so width becomes 1780. Float
    // division means zero sizes do not throw: a zero height gives ratio 0 and a width of 0.
    float ratio = 1.78F / ((float) width / height);

    if (ratio - 1 > 0) {
      height = (int) (width / 1.78F);
    } else {
      width = (int) (height * 1.78F);
    }
    // Measuring again with EXACTLY specs fixes the view at the trimmed size, which is never larger
    // than the first measurement in either dimension.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    // Only after init does a hidden window set buffering and pause; VISIBLE clears buffering but
    // does not restart playback.
    if (initialized
        && (visibility == View.INVISIBLE || visibility == View.GONE)) {
      player.getPlayerControl().setBuffering(true);
      player.getPlayerControl().pause();
    } else {
      player.getPlayerControl().setBuffering(false);
    }
    super.onWindowVisibilityChanged(visibility);
  }

  public void setMaxSupportedCodecInstances(int maxInstances) {
    player.setMaxSupportedCodecInstances(maxInstances);
  }

  public void setMinCodecInstancesThreshold(int threshold) {
    player.setMinCodecInstancesThreshold(threshold);
  }

  public void setMuted(boolean muted) {
    player.setMuted(muted);
  }

  public void setPlayWhenReady(boolean playWhenReady) {
	player.setPlayWhenReady(playWhenReady);
  }

  /**
   * Only playing, which RetryPlayer reports as onSeekComplete, keeps the screen on; every other
   * event (a pause is onSeek, the end onReady) clears the flag.
   */
  private PlayerControl.Listener playerListener = new PlayerControl.Listener() {

    @Override
    public void onError(Exception e) {
      setKeepScreenOn(false);
    }

    // Buffering changes neither the keep-screen-on flag nor the shutter.
    @Override
    public void onBuffering(boolean buffering) {
    }

    @Override
    public void onReady() {
      setKeepScreenOn(false);
    }

    @Override
    public void onPlay() {
      setKeepScreenOn(false);
    }

    @Override
    public void onPause() {
      setKeepScreenOn(false);
    }

    @Override
    public void onEnd() {
      setKeepScreenOn(false);
      // The shutter, which subclasses make visible when their surface is destroyed, is hidden
      // again only by onEnd, onSeek and onSeekComplete; onError, onReady, onPlay and onPause leave
      // it as is.
      shutterView.setVisibility(View.GONE);
    }

    @Override
    public void onSeek() {
      setKeepScreenOn(false);
      shutterView.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete() {
      setKeepScreenOn(true);
      shutterView.setVisibility(View.GONE);
    }
  };
}
