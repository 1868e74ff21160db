package com.velririx.vvsplayer.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.widget.MediaController.MediaPlayerControl;

import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.playback.SwitchingPlayer;

import java.util.List;

/**
 * Helpers on a player control shared by the players, the ads code and the controls. Positions and
 * durations are in milliseconds unless said otherwise.
 */
public class PlaybackUtils {

    /**
     * The number of simultaneous decoder instances could not be read from the device.
     */
    public static class CodecLimitException extends Exception {
        public CodecLimitException(String message) {
            super(message);
        }
    }

    /**
     * Number of decoder instances the device can run at once for the MIME type.
     */
    public static int getMaxCodecInstances(String mimeType) throws CodecLimitException {
        // getMaxSupportedInstances exists from API 23; earlier devices and a null type throw
        // instead of returning a guess.
        if (mimeType == null || Build.VERSION.SDK_INT < 23) {
            throw new CodecLimitException("Cannot read codec instances for " + mimeType);
        }
        // The first decoder that lists the type decides; encoders are skipped.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Types compare ignoring case, so video/AVC matches video/avc.
                if (type.equalsIgnoreCase(mimeType)) {
                    return info.getCapabilitiesForType(type).getMaxSupportedInstances();
                }
            }
        }
        // A type without a decoder throws; the method never returns 0 for it.
        throw new CodecLimitException("No decoder for " + mimeType);
    }

    public static boolean canSeekTo(MediaPlayerControl player, int position) {
        // Seeking to the current position counts as seeking forward.
        return position < player.getCurrentPosition() ? player.canSeekBackward() : player.canSeekForward();
    }

    public static boolean isAtEnd(MediaPlayerControl player) {
        return isEnded(player.getCurrentPosition(), player.getDuration());
    }

    public static boolean isEnded(int position, int duration) {
        // A duration of 0 or less is unknown and never ends; position 5000 of duration 5000 has
        // ended.
        return duration > 0 && position >= duration;
    }

    public static boolean isCompleted(MediaPlayerControl player) {
        return isAtEnd(player);
    }

    /**
     * True once the position has reached one of the cue points (in seconds; negative ones, the
     * post-roll, are never reached by position).
     */
    public static boolean isCuePointReached(MediaPlayerControl player, List<Float> cuePointsSec) {
        for (Float cuePoint : cuePointsSec) {
            // Cue points are in seconds and positions in milliseconds: a cue at 1.5 is reached at
            // 1500 ms.
            if (cuePoint >= 0 && player.getCurrentPosition() >= cuePoint * 1000) {
                return true;
            }
        }
        return false;
    }

    public static void restart(MediaPlayerControl player) {
        // Seek before start, so playback begins at 0.
        player.seekTo(0);
        player.start();
    }

    public static void rewind(MediaPlayerControl player) {
        // Only seeks; playing or paused stays as it was.
        player.seekTo(0);
    }

    public static void stop(MediaPlayerControl player) {
        // Pause first, so nothing plays on from 0 after the seek.
        player.pause();
        player.seekTo(0);
    }

    public static boolean isPlaying(MediaPlayerControl player) {
        return player.isPlaying();
    }

    public static void seekForward(MediaPlayerControl player, int millis) {
        int position = player.getCurrentPosition() + millis;
        // A duration of 0 is unknown (live): nothing to clamp to.
        player.seekTo(player.getDuration() > 0 ? Math.min(position, player.getDuration()) : position);
    }

    public static void seekBackward(MediaPlayerControl player, int millis) {
        // Clamped at 0: 3000 ms back from 1000 ms seeks to 0.
        player.seekTo(Math.max(player.getCurrentPosition() - millis, 0));
    }

    /**
     * The user may neither seek nor scrub, as while the ad player is active (it is never seekable).
     */
    public static boolean isPlaybackLocked(PlayerControl player) {
        return !player.canSeekBackward() && !player.canSeekForward();
    }

    /**
     * A switching player routes to its (never seekable) ad player.
     */
    public static boolean isAdPlaying(PlayerControl player) {
        // A seekable switching player counts as showing content.
        return player instanceof SwitchingPlayer && isPlaybackLocked(player);
    }
}
