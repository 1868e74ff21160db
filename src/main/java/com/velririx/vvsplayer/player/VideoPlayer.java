package com.velririx.vvsplayer.player;

import android.content.Context;
import android.view.Surface;

import com.velririx.vvsplayer.media.AdRequest;
import com.velririx.vvsplayer.media.MediaSource;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.playback.RetryPlayer;
import com.google.android.exoplayer.demo.player.DemoPlayer;

/**
 * One ExoPlayer instance behind a {@link RetryPlayer}: prepares sources and ad media on it and
 * hands out the control that reports its events.
 */
public class VideoPlayer {
    private final DemoPlayer player;
    private final RetryPlayer playerControl;

    public VideoPlayer(Context context, DemoPlayer player) {
        this.player = player;
        // Both getters hand out this one control, so the player code and the ads code see the same
        // state.
        this.playerControl = new RetryPlayer(player);
    }

    public RetryPlayer getPlayerControl() {
        return playerControl;
    }

    /**
     * The same control as {@link #getPlayerControl()}, as the ads code polls and drives it.
     */
    public PlayerControl getMediaPlayer() {
        return playerControl;
    }

    /**
     * Prepares the source without starting it.
     */
    public void setDataSource(MediaSource source) {
        // The license URL may be null for a source without DRM.
        player.prepare(source.getUrl(), source.getDrmLicenseUrl());
    }

    /**
     * Prepares the ad media, without DRM and without starting it.
     */
    public void load(AdRequest adRequest) {
        // A null license: ad media is always prepared without DRM.
        player.prepare(adRequest.getUrl(), null);
    }

    public void release() {
        player.release();
    }

    public void setMaxSupportedCodecInstances(int maxInstances) {
        // The limits go to the control; the player gets no call here.
        playerControl.setMaxCodecs(maxInstances);
    }

    public void setMinCodecInstancesThreshold(int threshold) {
        playerControl.setMinCodecs(threshold);
    }

    public void setMuted(boolean muted) {
        // Unmuting always restores full volume 1, not an earlier level.
        player.setVolume(muted ? 0f : 1f);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void setVideoSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void clearVideoSurface() {
        // Waits until the player has let go of the surface, so the caller may release it
        // afterwards.
        player.blockingClearSurface();
    }
}
