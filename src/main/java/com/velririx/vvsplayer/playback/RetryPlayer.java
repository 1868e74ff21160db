package com.velririx.vvsplayer.playback;

import android.annotation.TargetApi;
import android.widget.MediaController;

import com.velririx.vvsplayer.util.PlaybackUtils;
import com.google.android.exoplayer.BehindLiveWindowException;
import com.google.android.exoplayer.demo.player.DemoPlayer;

/**
 * Player wrapper that tolerates codec errors (an {@link IllegalStateException} cause) which occur when the device
 * runs out of codec instances, instead of always reporting them to the listeners.
 */
public class RetryPlayer extends BasePlayer {
    private DemoPlayer exoPlayer;
    private DemoPlayer.Listener exoListener = new DemoPlayer.Listener() {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            // playbackState values as reported by the wrapped player
            switch (playbackState) {
                // Each known state maps to one listener event; any other state is ignored.
                case DemoPlayer.STATE_PREPARING:
                    notifyPlay();
                    break;
                case DemoPlayer.STATE_BUFFERING:
                    notifyPause();
                    break;
                case DemoPlayer.STATE_READY:
                    notifyEnd();
                    // playWhenReady decides whether the ready state is also reported as a finished
                    // seek (playing) or as a started one (paused).
                    if (playWhenReady) {
                        notifySeekComplete();
                    } else {
                        notifySeek();
                    }
                    break;
                case DemoPlayer.STATE_ENDED:
                    // A reset also clears the error history, so the next codec error is judged
                    // without an earlier position to compare against.
                    resetLastErrorPosition();
                    pause();
                    notifyReady();
                    break;
            }
        }

        private void recordPosition(int position) {
            lastErrorPosition = position;
        }

        public String getVideoMimeType() {
            return exoPlayer.getTrackFormat(DemoPlayer.TYPE_VIDEO,
                    exoPlayer.getSelectedTrack(DemoPlayer.TYPE_VIDEO)).mimeType;
        }

        @Override
        public void onError(Exception error) {
            int position = getCurrentPosition();
            // IllegalStateException causes are taken to mean the device has run out of codec
            // instances.
            if (error.getCause() instanceof IllegalStateException) {
                try {
                    //Get the max codec instances supported by the device, unless set explicitly.
                    int limit = (maxCodecs == -1) ? PlaybackUtils.getMaxCodecInstances(getVideoMimeType()) : maxCodecs;
                    if (limit < minCodecs) {
                        //Fewer codec instances than required: ignore the error.
                        recordPosition(position);
                    } else {
                        notifyError(error);
                    }
                } catch (PlaybackUtils.CodecLimitException e) {
                    //The device limit could not be read: the error is reported if it repeats
                    //within 2 seconds of the last ignored one.
                    if (Math.abs(position - lastErrorPosition) < 2000) {
                        notifyError(error);
                    } else {
                        recordPosition(position);
                    }
                }
            } else if (!(error.getCause() instanceof BehindLiveWindowException)) {
                notifyError(error);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
        }
    };
    private int minCodecs = 2;
    private int maxCodecs = -1;
    private Runnable pendingAction;
    private MediaController.MediaPlayerControl player;
    private int lastErrorPosition;

    /**
     * Create new player instance.
     *
     * @param player Actual player to use.
     */
    public RetryPlayer(DemoPlayer player) {
        this.player = player.getPlayerControl();
        this.exoPlayer = player;
        player.addListener(exoListener);
        resetLastErrorPosition();
    }

    private void resetLastErrorPosition() {
        // At -2000 an error at position 0 is 2000 ms away, so the first failure is never within
        // the 2-second window.
        lastErrorPosition = -2000;
    }

    /**
     * Update the minimum number of codec instances the device must support for codec errors to be reported.
     *
     * @param minCodecs Minimum number of codec instances, at least 1.
     */
    public void setMinCodecs(int minCodecs) {
        if (minCodecs < 1) {
            throw new IllegalArgumentException("Minimum number of supported codec instances cannot be < 1");
        }
        this.minCodecs = minCodecs;
    }

    /**
     * Update the pending action to run before the next start that does not restart playback.
     *
     * @param pendingAction Runnable instance with the action to perform.
     */
    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Set number of simultaneous codec instances supported by the device, instead of reading it from the device.
     *
     * @param maxCodecs Maximum number of supported codec simultaneous instances.
     * @see #setMinCodecs
     */
    public void setMaxCodecs(int maxCodecs) {
        if (maxCodecs < 1) {
            throw new IllegalArgumentException("Maximum number of supported codec instances cannot be < 1");
        }
        this.maxCodecs = maxCodecs;
    }

    @Override
    public void notifyBuffering(boolean buffering) {
        super.notifyBuffering(buffering);
    }

    @TargetApi(18)
    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        if (canPause()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int seekTo) {
        if (PlaybackUtils.canSeekTo(player, seekTo)) {
            player.seekTo(seekTo);
        }
    }

    @Override
    public void start() {
        // At the end, the pending action is dropped and playback restarts instead of running it.
        if (PlaybackUtils.isAtEnd(this)) {
            pendingAction = null;
            PlaybackUtils.restart(this);
        } else {
            if (pendingAction != null) {
                pendingAction.run();
                // Cleared after running, so each pending action runs at most once.
                pendingAction = null;
            }
            player.start();
        }
    }
}
