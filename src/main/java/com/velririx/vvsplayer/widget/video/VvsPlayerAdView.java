/*
 * Stacks an ad player view over a content player view and coordinates them through an
 * AdsController built in init, which receives both views' players, a FrameLayout nested in the ad
 * view, and this view as its fourth argument. play sets the content source and asks the controller
 * for ads; a long ad shows the ad view and pauses content. Ad events flip the SwitchingPlayer
 * returned by getPlayerControl, and a resume request or an ad error hides the ad view and restarts
 * content. Muting and codec setters push the same value to both views.
 */
package com.velririx.vvsplayer.widget.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velririx.vvsplayer.R;
import com.velririx.vvsplayer.ads.AdException;
import com.velririx.vvsplayer.ads.AdListener;
import com.velririx.vvsplayer.ads.AdListenerAdapter;
import com.velririx.vvsplayer.ads.AdUnit;
import com.velririx.vvsplayer.ads.AdsController;
import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.util.PlaybackUtils;
import com.velririx.vvsplayer.playback.PlaybackListener;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.playback.SwitchingPlayer;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public class VvsPlayerAdView extends FrameLayout implements AdEvent.AdEventListener {
    private VvsPlayerBaseView adPlayerView;
    private VvsPlayerBaseView contentPlayerView;
    private AdsController adController;
    private SwitchingPlayer playerControl;
    /**
     * Set true only as the last step of init; onWindowVisibilityChanged pauses the ad player only
     * once it is true.
     */
    private boolean ready;
    /**
     * Guards play so the long-ad start listener is registered with the controller once, however
     * many times play is called.
     */
    private boolean adStartListenerAdded;

    public VvsPlayerAdView(Context context) {
        super(context);
        init();
    }

    public VvsPlayerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VvsPlayerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public VvsPlayerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.vvsplayer_ad_view, this, true);
        contentPlayerView = (VvsPlayerBaseView) findViewById(R.id.content_player);
        adPlayerView = (VvsPlayerBaseView) findViewById(R.id.ad_player);

        // The container handed to AdsController is a child of the ad player view, so hideAdPlayer
        // hides it along with that view.
        FrameLayout adContainer = new FrameLayout(getContext());
        adPlayerView.addView(adContainer);

        // The controller has to exist before the SwitchingPlayer, which takes it as its first
        // argument.
        adController = new AdsController(contentPlayerView.getPlayer(), adPlayerView.getPlayer(), adContainer, this);
        playerControl = new SwitchingPlayer(adController, contentPlayerView.getPlayerControl(), adPlayerView.getPlayerControl());

        // Ads are paused when the ad player pauses (onSeek) and resumed when it plays (onSeekComplete).
        adPlayerView.getPlayerControl().addListener(new PlaybackListener() {
            @Override
            public void onSeek() {
                super.onSeek();
                pauseAds();
            }

            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                resumeAds();
            }
        });
        // An ad error resumes content the same way a CONTENT_RESUME_REQUESTED event does.
        adController.addListener(new ContentResumeListener());
        ready = true;
    }

    private void pauseAds() {
        if (adController != null) {
            adController.pauseAds();
        }
    }

    private void resumeAds() {
        if (adController != null) {
            adController.resumeAds();
        }
    }

    private void showAdPlayer() {
        adPlayerView.setVisibility(VISIBLE);
    }

    private void hideAdPlayer() {
        adPlayerView.setVisibility(GONE);
    }

    /**
     * Turns the secondary control off, hides the ad view, and calls start only when PlaybackUtils
     * reports content is not already playing.
     */
    private void resumeContent() {
        playerControl.setUseSecondary(false);
        hideAdPlayer();
        if (!PlaybackUtils.isPlaying(contentPlayerView.getPlayerControl())) {
            contentPlayerView.getPlayerControl().start();
        }
    }

    public void addAdListener(AdListener adListener) {
        adController.addListener(adListener);
    }

    /**
     * Each call replaces the content source and issues a new ad request for the request's URL,
     * passing autoplay through unchanged.
     */
    public void play(MediaSource dataSource, AdRequest adRequest, boolean autoplay) {
        contentPlayerView.setDataSource(dataSource);
        // The first call registers the listener, and later calls keep it. Only long ads show the
        // ad player and pause content; short ads leave content running.
        if (!adStartListenerAdded) {
            adStartListenerAdded = true;
            adController.addListener(new AdListenerAdapter() {
                @Override
                public void onAdStarted(AdUnit adUnit) {
                    if (adController.isLongAd(adUnit)) {
                        showAdPlayer();
                        contentPlayerView.getPlayerControl().pause();
                    }
                }
            });
        }
        adController.requestAds(adRequest.getUrl(), autoplay);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * CONTENT_PAUSE_REQUESTED only switches the control to the secondary player; showing the ad
     * view and pausing content happen in the onAdStarted listener from play. All other event types
     * are ignored.
     */
    @Override public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case CONTENT_RESUME_REQUESTED:
                resumeContent();
                break;
            case CONTENT_PAUSE_REQUESTED:
                playerControl.setUseSecondary(true);
                break;
            default:

                break;
        }
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        // Once ready, an INVISIBLE or GONE window marks the ad player as buffering and pauses it;
        // VISIBLE only clears the buffering flag and does not resume playback.
        if (ready && (visibility == View.INVISIBLE || visibility == View.GONE)) {
            adPlayerView.getPlayer().getPlayerControl().setBuffering(true);
            adPlayerView.getPlayer().getPlayerControl().pause();
        } else {
            adPlayerView.getPlayer().getPlayerControl().setBuffering(false);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void setForwardPlaceholderClipEvents(boolean forward) {
        adController.setNotifyListeners(forward);
    }

    /**
     * Codec limits and muting go to both child views so the ad and content players share the same
     * settings.
     */
    public void setMaxSupportedCodecInstances(int maxInstances) {
        contentPlayerView.setMaxSupportedCodecInstances(maxInstances);
        adPlayerView.setMaxSupportedCodecInstances(maxInstances);
    }

    public void setMinCodecInstancesThreshold(int threshold) {
        contentPlayerView.setMinCodecInstancesThreshold(threshold);
        adPlayerView.setMinCodecInstancesThreshold(threshold);
    }

    public void setMuted(boolean muted) {
        contentPlayerView.setMuted(muted);
        adPlayerView.setMuted(muted);
    }

    /**
     * Registered once in init, so it covers every ad request made through play.
     */
    private class ContentResumeListener extends AdListenerAdapter {
        @Override
        public void onAdError(AdException adException) {
            resumeContent();
        }
    }
}
