package de.renmezo.seventv.fragments.helper;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.MediaController;

import com.velririx.vvsplayer.util.PlaybackUtils;

/**
 * The handler to check for pressed media keys and controlled the player according to the input.
 */

public class MediaKeyHandler {
    private MediaController.MediaPlayerControl player;
    private Handler handler;
    /**
     * Set when a repeating seek paused playback. Cleared once playback restarts on key release.
     */
    private boolean resumePending;
    private int seekStep;
    /**
     * True from the first ACTION_DOWN of a seek key until any ACTION_UP. It keeps key repeats from
     * posting more seek runnables.
     */
    private boolean seeking;

    /**
     * Initializes media key handler with defaults.
     * @param player Player to control.
     */
    public MediaKeyHandler(MediaController.MediaPlayerControl player) {
        // With the default of 20 steps, each jump is 1/20 of the duration, e.g. 600000 ms gives
        // 30000 ms.
        this(player, 20);
    }


    /**
     * Initializes media key handler.
     * @param player Player to control.
     * @param seekStep Amount of periods of duration while each long seek.
     */
    public MediaKeyHandler(MediaController.MediaPlayerControl player, int seekStep) {
        setSeekStep(seekStep);
        this.player = player;
        // The Handler binds to the constructing thread's looper, so construct this on a looper
        // thread.
        this.handler = new Handler();
        resumePending = false;
    }

    private boolean handleSeekKey(int action, boolean forward) {
        boolean consumed = true;
        // Integer division. This is 0 whenever the duration is below seekStep, and also for a
        // negative (unknown) duration down to -(seekStep-1).
        final int period = player.getDuration() / seekStep;
        if (action == KeyEvent.ACTION_DOWN) {
            if (!seeking) {
                seeking = true;
                final Runnable seekRunnable;
                if (forward) {
                    seekRunnable = new SeekRunnable(50, period);
                } else {
                    seekRunnable = new SeekRunnable(50, -period);
                }
                // A held key starts scrubbing after 500 ms, then jumps one period every 50 ms.
                handler.postDelayed(seekRunnable, 500);
            }
        } else if (action == KeyEvent.ACTION_UP) {
            // Runs on every release, so a tap jumps one period and a long press ends with one
            // extra jump.
            if (period > 0) {
                if (forward) {
                    onSeekActive(true);
                    PlaybackUtils.seekForward(player, period);
                } else {
                    onSeekActive(false);
                    PlaybackUtils.seekBackward(player, period);
                }
            }
            // Restarts playback that the repeating seek had paused.
            if (resumePending) {
                player.start();
                resumePending = false;
            }
        }
        // Seek keys are always consumed, whatever the action.
        return consumed;
    }

    private boolean handlePlayKey(int action) {
        boolean consumed = false;
        if (action == KeyEvent.ACTION_UP) {
            onPlayHook();
            player.start();
            consumed = true;
        }
        return consumed;
    }
    private boolean handlePauseKey(int action) {
        boolean consumed = false;
        if (action == KeyEvent.ACTION_UP) {
            onPauseHook();
            player.pause();
            consumed = true;
        }
        return consumed;
    }
    private boolean handlePlayPauseKey(int action) {
        boolean consumed = false;
        // Unless busy, the hook fires here for every action, and on ACTION_UP again inside
        // handlePauseKey or handlePlayKey.
        boolean wasBusy = isBusy();
        if (player.isPlaying()) {
            if (!wasBusy) {
                onPauseHook();
            }
            consumed = handlePauseKey(action);
        } else {
            if (!wasBusy) {
                onPlayHook();
            }
            consumed = handlePlayKey(action);
        }
        return consumed;
    }

    private boolean handleStopKey(int action) {
        boolean consumed = false;
        if (action == KeyEvent.ACTION_UP) {
            onStopHook();
            player.pause();
            // Stop means pause and rewind to the start; the player is not released.
            player.seekTo(0);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Set seekStep after initialization.
     * Restricted to a minimum of 2.
     * @see MediaKeyHandler#MediaKeyHandler(android.widget.MediaController.MediaPlayerControl, int)
     *
     * @param seekStep Splits duration into so much periods, while each long seek.
     */
    public final void setSeekStep(int seekStep) {
        // A minimum of 2 keeps the divisor in handleSeekKey non-zero and caps each jump at half
        // the duration.
        this.seekStep = Math.max(2, seekStep);
    }

    /**
     * One scrub step. The target is clamped to [0, duration], and repeating ends once a bound is
     * hit.
     */
    private class SeekRunnable implements Runnable {

        private final long repeatDelay;
        private final int seekOffset;

        SeekRunnable(long repeatDelay, int seekOffset) {
            this.repeatDelay = repeatDelay;
            this.seekOffset = seekOffset;
        }

        @Override
        public void run() {
            int seekTargetTemp = player.getCurrentPosition();
            seekTargetTemp = seekTargetTemp + seekOffset;
            final int seekTarget;
            boolean stopSeeking = false;
            // E.g. position 590000 + 30000 exceeds a 600000 duration, so it seeks to 600000 and
            // stops.
            if (seekTargetTemp > player.getDuration()) {
                seekTarget = player.getDuration();
                stopSeeking = true;
            } else if (seekTargetTemp < 0) {
                seekTarget = 0;
                stopSeeking = true;
            } else {
                seekTarget = seekTargetTemp;
            }
            if (player.isPlaying()) {
                player.pause();
                resumePending = true;
            }
            player.seekTo(seekTarget);
            // Clears every pending post before rescheduling, so only one seek runnable is ever
            // queued.
            handler.removeCallbacksAndMessages(null);
            if (!stopSeeking) {
                handler.postDelayed(this, repeatDelay);
            }
        }
    }

    /**
     * Override this method to redirect calls to this at any of the dispatchKeyEvent().
     * Evaluates keyCode and delegates to several other methods for dedicated keys.
     * @param event KeyEvent to be dispatched.
     * @return True if event has been consumed.
     */
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        final int action = event.getAction();
        // Any key release cancels scrubbing before the key code is checked, even for unrelated
        // keys.
        if (action == KeyEvent.ACTION_UP) {
            handler.removeCallbacksAndMessages(null);
            seeking = false;
        }
        switch (event.getKeyCode()) {
            // COMMON MEDIA KEYS --------------------------------------
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                consumed = handlePlayPauseKey(action);
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                consumed = handleStopKey(action);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                consumed = onPreviousKey(action);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                consumed = onNextKey(action);
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                consumed = handleSeekKey(action, false);
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                consumed = handleSeekKey(action, true);
                break;
            // NOT-SO-COMMON MEDIA KEYS -------------------------------
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                consumed = handlePlayKey(action);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                consumed = handlePauseKey(action);
                break;
            default:
                consumed = onOtherKey(event);
                break;
        }
        return consumed;
    }

    /**
     * @return True if handler should be regarded as busy.
     */
    protected boolean isBusy() {
        // When true, handlePlayPauseKey skips its own hook calls and leaves only those in the play
        // and pause handlers.
        return false;
    }

    /**
     * Hook for wrapping up seeking..
     * @param forward True, if forward seeking has occurred.
     */
    protected void onSeekActive(boolean forward) {
    }

    /**
     * Hook for wrapping up previous-key.
     * @param action Action of the incoming event.
     * @return True if, in regard of configuration, the event should be consumed.
     */
    protected boolean onPreviousKey(int action) {
        return false;
    }

    /**
     * Hook for wrapping up next-key.
     * @param action Action of the incoming event.
     * @return True if, in regard of configuration, the event should be consumed.
     */
    protected boolean onNextKey(int action) {
        return false;
    }

    /**
     * Hook for handling keys that were not caught internally and thereby would not be consumed.
     * @param event Incoming event to be handled.
     * @return True if, in regard of configurationm, the event should be consumed.
     */
    protected boolean onOtherKey(KeyEvent event) {
        return false;
    }

    /**
     * Hook for wrapping up stop-key.
     * Will be called prior to default handling of stop-key.
     */
    protected void onStopHook() {
    }

    /**
     * Hook for wrapping up play-key.
     * Will be called prior to default handling of play-key.
     */
    protected void onPlayHook() {
    }

    /**
     * Hook for wrapping up pause-key.
     * Will be called prior to default handling of pause-key.
     */
    protected void onPauseHook() {
    }
}
