/*
 * Custom TV player controls that replace the views of DefaultControlsView with those from
 * view_tv_ad_controls. inflateViews binds the fields that the overridden getters and visibility
 * setters hand to the base class, so they are all null until it has run. showControls and
 * hideControls fade the top, bottom and play/pause parts in and out around the base logic.
 * startProgressUpdates, run on a cue point, shows a reduced overlay with only the top part. While
 * an ad plays, updateControls keeps the top container shown and the play/pause view hidden.
 */
package de.renmezo.seventv.fragments.helper;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velririx.vvsplayer.util.PlaybackUtils;
import com.velririx.vvsplayer.widget.MarkerSeekBar;
import com.velririx.vvsplayer.widget.PlayPauseViewImpl;
import com.velririx.vvsplayer.widget.controls.DefaultControlsView;
import com.velririx.vvsplayer.widget.controls.PlayPauseView;

import de.renmezo.kabeleinsdoku.R;

public class TvAdControlsView extends DefaultControlsView {

    private View topContainer2;
    private View bottomContainer2;
    private View container2;
    private View imageTextContainer;
    private View gradientLayout;
    private MarkerSeekBar seekBar2;
    private PlayPauseViewImpl playPauseView2;
    private View loadingView2;

    // Time view
    private TextView durationText;
    private TextView positionText;

    private View productPlacement;

    /**
     * formatTime reuses this builder on every call, so formatting does not allocate a new one.
     */
    private StringBuilder formatBuilder2 = new StringBuilder();

    public TvAdControlsView(Context context) {
        this(context, null);
    }

    public TvAdControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvAdControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * DateUtils.formatElapsedTime reads its argument as seconds, so 75 gives "01:15" and 3725
     * gives "1:02:05".
     */
    private String formatTime(long seconds) {
        return DateUtils.formatElapsedTime(formatBuilder2, seconds);
    }

    @Override
    public void onContentPauseRequested() {
        // The top container is hidden before the base class handles the pause request, and shown
        // again before it handles the resume.
        topContainer2.setVisibility(GONE);
        super.onContentPauseRequested();
    }

    @Override
    protected void updateTimeViews(int position, int duration) {
        String durationString = formatTime(duration);
        String positionString = formatTime(position);
        positionText.setText(positionString);
        durationText.setText(durationString);
    }

    @Override
    public void onContentResumeRequested() {
        topContainer2.setVisibility(VISIBLE);
        super.onContentResumeRequested();
    }

    @Override
    public void onCuePointReached() {
        // Shows the reduced overlay, then schedules hiding through the base class.
        startProgressUpdates();
        scheduleHide();
    }

    @Override
    protected PlayPauseView getPlayPauseView() {
        return playPauseView2;
    }

    @Override
    protected MarkerSeekBar getSeekBar() {
        return seekBar2;
    }

    @Override
    public void showControls() {
        imageTextContainer.setVisibility(VISIBLE);
        bottomContainer2.setVisibility(VISIBLE);
        gradientLayout.setVisibility(VISIBLE);
        playPauseView2.setVisibility(VISIBLE);

        // The fade-in runs only when the whole container is hidden, so repeated calls while the
        // controls are up do not restart it. An ended video shows its controls without animation.
        if (!isEnded() && container2.getVisibility() == GONE) {
            Animation fadeInAnim = AnimationUtils.loadAnimation(super.getContext(), R.anim.bottom_fade_in_animation);
            playPauseView2.startAnimation(fadeInAnim);
            bottomContainer2.startAnimation(fadeInAnim);

            fadeInAnim = AnimationUtils.loadAnimation(super.getContext(), R.anim.top_fade_in_animation);
            topContainer2.startAnimation(fadeInAnim);

            playPauseView2.requestFocus();
        }

        super.showControls();

        // Focus the play/pause view, if nothing in the container has focus
        if (((RelativeLayout) container2).getFocusedChild() == null) {
            playPauseView2.requestFocus();
        }
    }

    @Override
    public void hideControls() {
        Animation fadeOutAnim;

        // Until the video has ended, the real hide waits for the top fade-out to finish. The
        // bottom bar and play/pause fade only if both are visible, since the overlay from
        // startProgressUpdates hides them.
        if (!isEnded()) {
            if (bottomContainer2.getVisibility() == VISIBLE && playPauseView2.getVisibility() == VISIBLE) {
                fadeOutAnim = AnimationUtils.loadAnimation(super.getContext(), R.anim.bottom_fade_out_animation);
                playPauseView2.startAnimation(fadeOutAnim);
                bottomContainer2.startAnimation(fadeOutAnim);
            }

            fadeOutAnim = AnimationUtils.loadAnimation(super.getContext(), R.anim.top_fade_out_animation);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                /**
                 * This is to really hide all the views at the end of the animation
                 *
                 */
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The base hide is named explicitly, because a plain super call inside the
                    // anonymous listener would target the listener's superclass.
                    TvAdControlsView.super.hideControls();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            topContainer2.startAnimation(fadeOutAnim);
        } else {
            // regular logic if the video has ended.
            super.hideControls();
        }
    }

    @Override
    protected void updateControls() {
        super.updateControls();

        // Runs after the base update, so during an ad these settings override whatever the base
        // update chose.
        if (PlaybackUtils.isAdPlaying(getPlayerControl())) {
            topContainer2.setVisibility(VISIBLE);
            getPlayPauseView().setVisibility(GONE);
        }
    }

    /**
     * Inflate all views that are needed for the player.
     */
    @Override
    protected void inflateViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.view_tv_ad_controls, this, true);

        playPauseView2 = (PlayPauseViewImpl)rootView.findViewById(R.id.play_pause);
        bottomContainer2 = rootView.findViewById(R.id.bottom_container);
        topContainer2 = rootView.findViewById(R.id.top_container_custom);
        container2 = rootView.findViewById(R.id.container);
        productPlacement = rootView.findViewById(R.id.product_placement);
        imageTextContainer = rootView.findViewById(R.id.image_text_container);
        gradientLayout = rootView.findViewById(R.id.gradient_layout);

        loadingView2 = rootView.findViewById(R.id.loading_view);
        seekBar2 = (MarkerSeekBar) rootView.findViewById(R.id.seekbar);
        // With attachToRoot true, inflate returns this view itself, so searching this view or
        // rootView gives the same result.
        positionText = (TextView) findViewById(R.id.video_position);
        durationText = (TextView) findViewById(R.id.video_duration);
    }

    @Override
    protected boolean isContainerVisible() {
        // The base class learns whether the controls are up through this method, which checks
        // container2 rather than the base class's own views.
        return container2.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void setBottomContainerVisibility(int visibility) {
        bottomContainer2.setVisibility(visibility);
    }

    @Override
    protected void setContainerVisibility(int visibility) {
        container2.setVisibility(visibility);
    }

    @Override
    protected void setLoadingViewVisibility(int visibility) {
        loadingView2.setVisibility(visibility);
    }

    @Override
    protected void setTopContainerVisibility(int visibility) {
        topContainer2.setVisibility(visibility);
    }

    public void startProgressUpdates()
    {
        // Only if the container is not already visible.
        if (container2.getVisibility() == View.GONE) {

            // Shows the container with only its top part; the image, bottom bar, gradient and
            // play/pause stay hidden until showControls makes them visible.
            container2.setVisibility(View.VISIBLE);
            topContainer2.setVisibility(View.VISIBLE);
            imageTextContainer.setVisibility(View.GONE);
            bottomContainer2.setVisibility(View.GONE);
            gradientLayout.setVisibility(View.GONE);
            playPauseView2.setVisibility(View.GONE);

            Animation fadeInAnim = AnimationUtils.loadAnimation(super.getContext(), R.anim.top_fade_in_animation);
            // Only the product placement view fades in here.
            productPlacement.startAnimation(fadeInAnim);
        }
    }
}
