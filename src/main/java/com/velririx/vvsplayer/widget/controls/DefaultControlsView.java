/*
 * Default player controls: the view inflates a layout with a play/pause button, a marker seek bar,
 * time labels, a loading spinner and top/bottom containers, then turns player and ad callbacks
 * into view state. Playback callbacks switch the play/pause icon and the spinner, show the
 * controls, and start or stop a progress task that reschedules itself. Ad callbacks set or clear
 * the ended flag, and updateControls hides the top and bottom bars while that flag is set. A
 * main-thread handler hides the controls after hideDelay, and touches and seeks restart that
 * timer. onDraw reads position, duration and buffering from the PlayerControl, and seek-bar drags
 * reach the optional Callback in seconds; setPlayerControl must run before callbacks or drawing
 * reach the player.
 */
package com.velririx.vvsplayer.widget.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velririx.vvsplayer.R;
import com.velririx.vvsplayer.ads.AdException;
import com.velririx.vvsplayer.ads.AdListener;
import com.velririx.vvsplayer.ads.AdUnit;
import com.velririx.vvsplayer.listeners.FullscreenListener;
import com.velririx.vvsplayer.playback.PlayerControl;
import com.velririx.vvsplayer.util.PlaybackUtils;
import com.velririx.vvsplayer.widget.FullscreenButton;
import com.velririx.vvsplayer.widget.MarkerSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DefaultControlsView extends BaseControlsView
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdListener,
        ControlsListener {

    private PlayPauseView playPauseView;
    private MarkerSeekBar seekBar;
    private TextView durationView;
    private TextView positionView;
    private ProgressBar loadingView;

    private View container;
    private View topContainer;
    private View bottomContainer;
    private FullscreenButton fullScreenButton;

    /**
     * Reused buffer for DateUtils.formatElapsedTime, so formatting the time labels on every
     * progress change does not allocate a new builder.
     */
    private StringBuilder formatBuilder;

    private Handler mainHandler;
    private Runnable hideRunnable;
    private Runnable progressRunnable;
    private Handler progressHandler;
    private Callback callback;
    /**
     * True while the user drags the scrubber; onDraw then leaves the progress alone so the thumb
     * follows the finger instead of the player position.
     */
    private boolean seeking;
    /**
     * Set when ad content pauses playback and cleared when content resumes, all ads complete or an
     * ad fails; while set, updateControls hides the top and bottom bars and onSeekComplete hides
     * the controls at once.
     */
    private boolean ended;
    private boolean fullscreenEnabled = false;
    /**
     * Both values are in milliseconds; hideDelay falls back to 2000 for negative input, and
     * progressInterval is the gap between progress callbacks.
     */
    private long hideDelay = 2000L, progressInterval = 200L;

    public DefaultControlsView(Context context) {
        this(context, null);
    }

    public DefaultControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControls(attrs);
    }

    private IllegalStateException createLayoutException(String methodName) {
        return new IllegalStateException(String.format("You need to call %s without calling " +
                "super.%s if you are using a custom layout.", methodName, methodName));
    }

    private String formatTime(int timeSec) {
        return DateUtils.formatElapsedTime(formatBuilder, timeSec);
    }

    private void initControls(AttributeSet attrs) {
        inflateViews();
        // The no-argument Handler binds to the Looper of the constructing thread, so the view must
        // be created on a thread that has one, normally the main thread.
        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Reports first and then reschedules, so updates continue until
                // stopProgressUpdates removes the callback.
                reportProgress();
                // Reschedules itself, so updates continue until stopProgressUpdates removes the
                // callback (also on detach).
                progressHandler.postDelayed(this, progressInterval);
            }
        };
        formatBuilder = new StringBuilder();

        //set listeners
        getPlayPauseView().setOnClickListener(this);
        getSeekBar().setOnSeekBarChangeListener(this);

        mainHandler = new Handler(Looper.getMainLooper());
        hideRunnable = new HideControlsRunnable();
        // FrameLayout skips onDraw by default; without this call the seek bar would never be
        // refreshed from the player.
        setWillNotDraw(false);

        final TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.ControlsView);
        final int markerDrawableId = a.getResourceId(
                R.styleable.ControlsView_progress_bar_marker_drawable, R.drawable.ad_marker);
        final Drawable markerDrawable;
        markerDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? getResources().getDrawable(markerDrawableId, null)
                : getResources().getDrawable(markerDrawableId);

        final int defaultSeekbarColor;
        defaultSeekbarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getResources().getColor(R.color.colorSeekbar, null)
                : getResources().getColor(R.color.colorSeekbar);
        final int progressBarColor = a.getColor(
                R.styleable.ControlsView_progress_bar_color, defaultSeekbarColor);
        // Reads -1 when the attribute is absent, which setHideDelay turns into the 2000 ms
        // default.
        final int hideDelay = a.getInt(R.styleable.ControlsView_hide_delay, -1);
        setHideDelay(hideDelay);
        a.recycle();

        getSeekBar().setProgressBarColor(progressBarColor);
        getSeekBar().setMarkerDrawable(markerDrawable);

        ended = false;
        onAfterInit();
    }

    /**
     * called after controls initialization
     */
    protected void onAfterInit() {
    }

    private List<Integer> toMillisList(List<Float> floatList) {
        final List<Integer> intList = new ArrayList<>(floatList.size());
        for (Float aFloat : floatList) {
            // Converts seconds to milliseconds, truncated by the int cast: 12.5f becomes 12500,
            // and 2.0004f becomes 2000.
            intList.add((int) (aFloat * 1000));
        }
        return intList;
    }

    private void startProgressUpdates() {
        // Removing first keeps at most one rescheduling chain alive; post runs the first report
        // right away rather than after one interval.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
    }

    private void reportProgress() {
        // Converts milliseconds to whole seconds by integer division, so 12,750 ms reports 12.
        final int position = getPlayerControl().getCurrentPosition() / 1000;
        if (callback != null) {
            callback.onProgress(position);
        }
    }

    @Override
    public void onContentPauseRequested() {
        // Ad content is taking over: the ended flag makes updateControls hide the top and bottom
        // bars, then the whole container is hidden.
        ended = true;
        updateControls();
        hideControls();
    }

    protected void updateTimeViews(int currentSeconds, int durationSeconds) {
        final String currentVal = formatTime(currentSeconds);
        final String durationVal = formatTime(durationSeconds);
        getPositionView().setText(currentVal);
        getDurationView().setText(durationVal);
    }

    @Override
    public void onAdError(AdException e) {
        ended = false;
        updateControls();
    }

    @Override
    public void onAdStarted(AdUnit ad) {
    }

    /**
     * Adds a progress callback that will receive a callback on every progress update.
     *
     * @param callback the callback to be fired on the interval provided
     * @param deltaMs  the interval for the callback in milliseconds
     */
    public final void setProgressCallback(final Callback callback, final long deltaMs) {
        // The progress task reads this value each time it reschedules, so a new interval applies
        // from the next tick.
        progressInterval = deltaMs;
        this.callback = callback;
    }

    @Override
    public final void onError(Exception e) {
        // Only the spinner is cleared; the icon and the progress task are left as they were.
        setLoadingViewVisibility(GONE);
    }

    @Override
    public void onCuePointsLoaded(List<Float> items) {
        setCuePoints(items);
    }

    @Override
    public final void onBuffering(boolean show) {
    }

    @Override
    public void onContentResumeRequested() {
        ended = false;
        updateControls();
    }

    @Override
    public void onAdClicked(AdUnit ad) {
    }

    @Override
    public void onAllAdsCompleted() {
        ended = false;
        updateControls();
    }

    @Override
    public void onAdCompleted(AdUnit ad) {
    }

    /**
     * Playback has ended (RetryPlayer reports the end as onReady), so the play icon is shown and
     * progress reporting stops.
     */
    @Override
    public final void onReady() {
        setLoadingViewVisibility(GONE);
        getPlayPauseView().showPlayButton();
        showControls();
        stopProgressUpdates();
    }

    @Override
    public void onCuePointReached() {
    }

    @Override
    public final void onPlay() {
        // Per the onSeek note, onPlay and onPause arrive during buffering, so the spinner is shown
        // unless a subclass opts out through shouldShowLoadingOnBuffer.
        if (shouldShowLoadingOnBuffer()) {
            setLoadingViewVisibility(VISIBLE);
        }
        showControls();
    }

    @Override
    public final void onPause() {
        if (shouldShowLoadingOnBuffer()) {
            setLoadingViewVisibility(VISIBLE);
        }
        showControls();
    }

    @Override
    public final void onEnd() {
        setLoadingViewVisibility(GONE);
        updateControls();
    }

    /**
     * override this to show loading during the buffering. Defaults value - true
     */
    protected boolean shouldShowLoadingOnBuffer() {
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    protected final TextView getDurationView() {
        if (durationView == null) {
            // Throws instead of returning null, so a custom layout that lacks the view fails where
            // the view is first used.
            throw createLayoutException("getDurationView()");
        }
        return durationView;
    }

    protected FullscreenButton getFullScreenButton() {
        if (fullScreenButton == null) {
            throw new IllegalStateException("getFullScreenButton()");
        }
        return fullScreenButton;
    }

    @SuppressWarnings("WeakerAccess")
    protected PlayPauseView getPlayPauseView() {
        if (playPauseView == null) {
            throw new IllegalStateException("getPlayPauseView()");
        }
        return playPauseView;
    }

    @SuppressWarnings("WeakerAccess")
    protected final TextView getPositionView() {
        if (positionView == null) {
            throw createLayoutException("getPositionView()");
        }
        return positionView;
    }

    @SuppressWarnings("WeakerAccess")
    protected MarkerSeekBar getSeekBar() {
        if (seekBar == null) {
            throw createLayoutException("getSeekBar()");
        }
        return seekBar;
    }

    /**
     * RetryPlayer reports a pause as onSeek and playing as onSeekComplete (a buffering state as
     * onPause), so progress reporting stops here and starts again in onSeekComplete.
     */
    @Override
    public final void onSeek() {
        setLoadingViewVisibility(GONE);
        getPlayPauseView().showPlayButton();
        if (shouldAutoHide()) {
            // After a pause the controls stay up only until hideDelay runs out, and only when
            // auto-hide is on.
            scheduleHide();
        }
        stopProgressUpdates();
    }

    @Override
    public final void onSeekComplete() {
        setLoadingViewVisibility(GONE);
        getPlayPauseView().showPauseButton();
        if (shouldAutoHide()) {
            // While ad content holds playback the controls are hidden at once instead of after the
            // delay.
            if (ended) {
                hideControls();
            } else {
                scheduleHide();
            }
        }
        // Playback is running again, so the progress task restarts; startProgressUpdates drops any
        // pending run first.
        startProgressUpdates();
    }

    public void showControls() {
        // Cancels a pending auto-hide, so the shown controls stay until something schedules
        // another hide.
        mainHandler.removeCallbacks(hideRunnable);
        updateControls();
        setContainerVisibility(VISIBLE);
    }

    public void hideControls() {
        mainHandler.removeCallbacks(hideRunnable);
        setContainerVisibility(GONE);
    }

    public final void scheduleHide() {
        // Restarts the timer: any earlier pending hide is dropped, so only the latest schedule
        // fires, hideDelay ms from now.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, hideDelay);
    }

    protected void updateControls() {
        final PlayerControl playerControl = getPlayerControl();
        getSeekBar().setClickable(
                playerControl.canSeekBackward() || playerControl.canSeekForward());
        getSeekBar().setClickable(playerControl.canPause());
        getPlayPauseView().setVisibility(playerControl.canPause() ? VISIBLE : GONE);
        // The top and bottom bars are hidden while playback is locked or the ended flag is set;
        // the play/pause button depends on canPause alone.
        final int visibility = PlaybackUtils.isPlaybackLocked(playerControl) || isEnded() ? GONE : VISIBLE;
        setBottomContainerVisibility(visibility);
        setTopContainerVisibility(visibility);
    }

    protected final boolean isEnded() {
        return ended;
    }

    protected void inflateViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.controller, this, true);
        container = findViewById(R.id.container);
        topContainer = findViewById(R.id.top_container);
        bottomContainer = findViewById(R.id.bottom_container);
        playPauseView = (PlayPauseView) findViewById(R.id.play_pause);
        fullScreenButton = (FullscreenButton) findViewById(R.id.fullscreen_button);
        seekBar = (MarkerSeekBar) findViewById(R.id.seekbar);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        positionView = (TextView) findViewById(R.id.video_position);
        durationView = (TextView) findViewById(R.id.video_duration);
    }

    protected boolean shouldAutoHide() {
        return true;
    }

    protected void setBottomContainerVisibility(int visibility) {
        if (bottomContainer == null) {
            throw new IllegalStateException("setBottomContainerVisibility(int)");
        }
        bottomContainer.setVisibility(visibility);
    }

    @Override
    public final void onClick(View v) {
        // Starting playback notifies the callback; pausing does not.
        if (v == getPlayPauseView()) {
            if (getPlayerControl().isPlaying()) {
                getPlayerControl().pause();
            } else {
                getPlayerControl().start();
                if (callback != null) {
                    callback.onPlayRequested();
                }
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE) {
            if (!seeking) {
                // Player position in milliseconds, the same unit as the max set below, so the
                // range of the seek bar is the duration in ms.
                getSeekBar().setProgress(getPlayerControl().getCurrentPosition());
            }
            getSeekBar().setMax(getPlayerControl().getDuration());
            // Scales the buffer percentage to the duration: 40% of a 60,000 ms video gives 24,000.
            final int secondary =
                    (int) ((getPlayerControl().getBufferPercentage() / 100f)
                            * getPlayerControl().getDuration());
            getSeekBar().setSecondaryProgress(secondary);
            // Requests the next frame, so the view redraws continuously while it is visible and
            // the seek bar keeps tracking the player.
            invalidate();
        }
    }

    protected void setContainerVisibility(int visibility) {
        if (container == null) {
            throw new IllegalStateException("setContainerVisibility(int)");
        }
        container.setVisibility(visibility);
    }

    @SuppressWarnings("WeakerAccess")
    public final void setControlsViewCallback(Callback clientsCallback) {
        // Uses the same 200 ms interval as the field default.
        setProgressCallback(clientsCallback, 200L);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar works in milliseconds, and the labels are updated in seconds only while
        // this view is visible: 65,400 out of 180,000 shows 1:05 and 3:00.
        final int currentVal = progress / 1000;
        if (getVisibility() == VISIBLE) {
            updateTimeViews(currentVal, seekBar.getMax() / 1000);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Set before showControls so onDraw stops overriding the dragged position; showControls
        // also cancels a pending hide during the drag.
        seeking = true;
        showControls();
        if (callback != null) {
            callback.onSeekStarted();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // When playback is locked the drag is dropped: there is no seek and no callback, and
        // onDraw moves the bar back to the player position.
        if (!PlaybackUtils.isPlaybackLocked(getPlayerControl())) {
            final int progress = seekBar.getProgress();
            getPlayerControl().seekTo(progress);
            if (callback != null) {
                // A release at 95,400 ms reports 95.
                final int progressSec = progress / 1000;
                callback.onSeekTo(progressSec);
            }
        }
        if (shouldAutoHide()) {
            scheduleHide();
        }
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Each delivered event toggles: visible controls are hidden when auto-hide is on;
        // otherwise the controls are shown and a hide is scheduled.
        if (isContainerVisible() && shouldAutoHide()) {
            hideControls();
        } else {
            showControls();
            if (shouldAutoHide()) {
                scheduleHide();
            }
        }
        // Returning false leaves the event unconsumed, so after ACTION_DOWN the rest of the
        // gesture is not delivered here and one tap toggles once.
        return false;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            showControls();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stopped the progress task, so it restarts here if playback is already running;
        // the null check covers attachment before setPlayerControl.
        if (playerControl != null && playerControl.isPlaying()) {
            startProgressUpdates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rescheduling task so it does not keep posting for a detached view.
        stopProgressUpdates();
        super.onDetachedFromWindow();
    }

    protected boolean isContainerVisible() {
        if (container == null) {
            throw new IllegalStateException("isContainerVisible()");
        }
        return container.getVisibility() == VISIBLE;
    }

    public final void setCuePoints(List<Float> cuePoints) {
        final List<Integer> intCuePoints = toMillisList(cuePoints);
        getSeekBar().setMarkers(intCuePoints);
    }

    public final void setFullscreenEnabled(boolean fullscreenEnabled) {
        this.fullscreenEnabled = fullscreenEnabled;
    }

    public final void setFullscreenOnClickListener(FullscreenListener listener) {
        getFullScreenButton().setListener(listener);
    }

    public final void setHideDelay(long hideDelay) {
        // Negative values, including the -1 used when the XML attribute is missing, fall back to
        // 2000 ms; 0 is accepted and hides on the next handler turn.
        if (hideDelay < 0) {
            this.hideDelay = 2000;
        } else {
            this.hideDelay = hideDelay;
        }
    }

    protected void setLoadingViewVisibility(int visibility) {
        if (loadingView == null) {
            throw createLayoutException("setLoadingViewVisibility(int)");
        }
        loadingView.setVisibility(visibility);
    }

    protected void setTopContainerVisibility(int visibility) {
        if (topContainer == null) {
            throw new IllegalStateException("setTopContainerVisibility(int)");
        }
        // The top bar stays gone unless fullscreen is enabled; a change from setFullscreenEnabled
        // takes effect at the next updateControls.
        topContainer.setVisibility(fullscreenEnabled ? visibility : GONE);
    }

    /**
     * scheduleHide posts this on the main handler; showControls, hideControls and scheduleHide
     * remove it.
     */
    private class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            hideControls();
        }
    }
}
