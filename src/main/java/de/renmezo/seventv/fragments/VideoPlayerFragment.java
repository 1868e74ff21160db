/*
 * Plays one video full screen with ad breaks, tracking, and previous/next stepping through a list
 * of related videos. onCreateView picks a start path from its arguments: a bare id goes through
 * refresh, the repository load and showVideo, while a passed Video goes straight to loadStream.
 * loadStream starts a fresh tracking session and fetches stream sources when the video has no
 * stream URL. playStream then fetches the advertising id, builds the media source and ad request,
 * and starts the player. Player and ad callbacks feed the ad tracker, errors reach the
 * ErrorHandler as message codes, and MainActivity forwards remote keys here between onStart and
 * onStop.
 */
package de.renmezo.seventv.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.velririx.vvsplayer.widget.video.VvsPlayerAdView;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.advertising.AdvertisingIdProvider;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.fragments.helper.AdMediaKeyHandler;
import de.renmezo.seventv.fragments.helper.ControlsListener;
import de.renmezo.seventv.fragments.helper.ErrorHandler;
import de.renmezo.seventv.fragments.helper.TvAdControlsView;
import de.renmezo.seventv.fragments.helper.VideoUrlBuilder;
import de.renmezo.seventv.fragments.leanback.LeanbackMode;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.tracking.model.VideoSessionConfig;
import de.renmezo.tracking.session.PlayerEventForwarder;
import de.renmezo.tracking.session.TrackingSessionFactory;
import de.renmezo.tracking.tracker.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class VideoPlayerFragment extends Fragment implements View.OnClickListener, MainActivity.KeyEventListener,
        RefreshableFragment, ControlsListener {

    private static final boolean preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * Package-private so injection code in this package can set them. onAttach asks the activity
     * component to inject this fragment, which happens before bindViews reads analytics in
     * onCreateView.
     */
    VideoRepository videoRepository;
    ContentStore analytics;
    RequestManager imageLoader;

    private VvsPlayerAdView playerView;
    private TvAdControlsView controlsLayout;
    private ImageView videoImage;
    private TextView tvShowTitleView;
    private TextView titleView;
    private TextView copyrightView;
    private ImageButton previousButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private ImageButton nextButton;
    private ImageView productPlacementView;
    private Handler handler;
    /**
     * The id that refresh passes to loadVideoDetails. It is set from the arguments and again by
     * loadStream for each video played.
     */
    private String videoId;
    /**
     * Playlist for previous and next, null when the fragment was started from an id. currentIndex
     * below is the position of the video now playing and wraps at both ends.
     */
    private List<Video> relatedVideos;
    private int currentIndex;
    private AdMediaKeyHandler adHelper;
    private PlayerEventForwarder trackingSession;
    private boolean debugMode;
    /**
     * Set on the first onSeekComplete; until then, key presses do not pop up the controls.
     */
    private boolean playbackStarted;
    private String googleAnalyticsToken;
    /**
     * The pending details load, kept so refresh and onDestroyView can cancel it.
     */
    private rx.Subscription subscription;

    /**
     * Starts from a known Video plus its playlist. relatedVideos must not be null, because
     * onCreateView calls size and indexOf on it.
     */
    public static VideoPlayerFragment newInstance(Video video, ArrayList<Video> relatedVideos, boolean debugMode) {
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        args.putParcelableArrayList("related_videos", relatedVideos);
        args.putBoolean("debug", debugMode);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts from an id only. onCreateView sees the video_id key and loads details through
     * refresh, leaving relatedVideos null so previous and next do nothing.
     */
    public static VideoPlayerFragment newInstance(String videoId, boolean debugMode) {
        Bundle args = new Bundle();
        args.putString("video_id", videoId);
        args.putBoolean("debug", debugMode);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after injection, since adHelper is built with analytics, and before loadStream,
     * which calls adHelper.setVideo. The controls and the ad key handler share the one player
     * control, and all four transport buttons route to onClick.
     */
    private void bindViews(View fragmentRootView) {
        playerView = (VvsPlayerAdView) fragmentRootView.findViewById(R.id.vvs_player_view);
        controlsLayout = (TvAdControlsView) fragmentRootView.findViewById(R.id.controls_layout);
        controlsLayout.setPlayerControl(playerView.getPlayerControl());
        adHelper = new AdMediaKeyHandler(analytics, playerView.getPlayerControl(),this);
        videoImage = (ImageView) fragmentRootView.findViewById(R.id.video_image);
        tvShowTitleView = (TextView) fragmentRootView.findViewById(R.id.video_tvshow);
        titleView = (TextView) fragmentRootView.findViewById(R.id.video_title);
        copyrightView = (TextView) fragmentRootView.findViewById(R.id.video_copyright);
        previousButton = (ImageButton) fragmentRootView.findViewById(R.id.previous_button);
        rewindButton = (ImageButton) fragmentRootView.findViewById(R.id.fast_rewind_button);
        forwardButton = (ImageButton) fragmentRootView.findViewById(R.id.fast_forward_button);
        nextButton = (ImageButton) fragmentRootView.findViewById(R.id.next_button);
        productPlacementView = (ImageView) fragmentRootView.findViewById(R.id.product_placement);
        previousButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void bindVideoDetails(Video video) {
        if (video.image != null) {
            try {
                imageLoader.load(video.image.getLargeImageUrl()).fitCenter().into(videoImage);
            } catch (Exception ignore) {
            }
        }
        tvShowTitleView.setText(video.tvShowTitle);
        titleView.setText(video.title);
        if (video.copyright != null) {
            String copyrightText = getResources().getString(R.string.copyright_sign) + " " + video.copyright;
            copyrightView.setText(copyrightText);
        } else {
            copyrightView.setText(null);
        }
        // GONE rather than INVISIBLE, so the badge takes no layout space when absent.
        if (video.productPlacement) {
            productPlacementView.setVisibility(View.VISIBLE);
        } else {
            productPlacementView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: the tracking session is created before any stream fetch, so when
     * streamUrl is null the session config gets a null stream URL. Without a URL, the sources
     * service is asked asynchronously and playStream runs from its callback; with one, playStream
     * runs at once.
     */
    private void loadStream(final Video video) {
        // Retry reloads the video now streaming by its id.
        videoId = video.id;
        adHelper.setVideo(video);
        startTracking(video);
        if (video.streamUrl == null) {
            Bundle query = new Bundle();
            query.putString("videoId", video.clipId);
            query.putString("clientLocation", video.url);
            String sourcesUrl = getResources().getString(R.string.video_stream_url);
            String token = getString(R.string.vas_token);
            String clientName = getString(R.string.vas_client_name);
            String salt = getString(R.string.vas_salt);
            // Built on each call from string resources: endpoint, token, client name and salt.
            com.velririx.playback.SourcesClient sourcesClient = new com.velririx.playback.SourcesClient(sourcesUrl, token, clientName, salt);
            // Tracking runs only while the sources request is pending and stops when it answers.
            // The session is not autoplayed: buildTrackingEvent passes autoPlay false.
            trackingSession.startTracking();
            sourcesClient.getSourcesAsync(video.clipId, new com.velririx.playback.SourcesClient.SourcesListener() {
                @Override
                public void onSuccess(com.velririx.playback.SourcesResponse sourcesResponse) {
                    trackingSession.stopTracking();
                    // The stream URL is taken from a fixed position in the returned list, and a
                    // different position when DRM data is present. The DRM case also stores the
                    // license URL and token that playStream later combines.
                    if (sourcesResponse.getDrm() == null) {
                        video.streamUrl = sourcesResponse.getSourceUrls().get(6);
                    } else {
                        com.velririx.playback.SourcesResponse.WidevineDrm drm = sourcesResponse.getDrm();
                        video.streamUrl = sourcesResponse.getSourceUrls().get(14);
                        video.widevineLicenseAcquisitionUrl = drm.licenseUrl;
                        video.widevineToken = drm.token;
                    }
                    playStream(video);
                }

                @Override
                public void onError(Exception e) {
                    // A failed sources request is reported to the session, and the handler gets
                    // code 1429, distinct from the 1428 used for playback errors.
                    trackingSession.trackError(e);
                    handler.sendEmptyMessage(1429);
                }
            });
        } else {
            // Every session leaves READY; one whose video already has its stream URL is ready at
            // once.
            trackingSession.startTracking();
            trackingSession.stopTracking();
            playStream(video);
        }
    }

    /**
     * The null check covers a call before any session exists. The session is registered as player
     * listener, ad listener and controls callback.
     */
    private void attachTrackingListeners() {
        if (trackingSession != null) {
            playerView.getPlayerControl().addListener(trackingSession);
            playerView.addAdListener(trackingSession);
            controlsLayout.setControlsViewCallback(trackingSession);
        }
    }

    /**
     * The settings combine the analytics token read in onCreateView before any loadStream, the
     * current tracking flag from analytics, and the debug flag from the arguments.
     */
    private void startTracking(Video video) {
        VideoSessionConfig trackingEvent = buildTrackingEvent(video);
        TrackingEvent trackingSettings = new TrackingEvent(googleAnalyticsToken, analytics.isTrackingEnabled(), debugMode);
        // A new session replaces any earlier one on every loadStream; listeners are reattached to
        // the new one. The earlier one stays attached to the player, so it is ended (as on stop)
        // and reports nothing of the next video.
        if (trackingSession != null) {
            trackingSession.trackMute(false);
        }
        trackingSession = TrackingSessionFactory.createSession(getActivity(), trackingEvent, null, trackingSettings, null);
        trackingSession.trackMessage("fullscreen");
        attachTrackingListeners();
        trackingSession.trackEvent("WiFi");
        playerView.setForwardPlaceholderClipEvents(true);
    }

    /**
     * The content type is "full" only for the subtype Hauptfilm, and calling equals on the
     * constant makes a null subtype count as "short". Duration is divided by 1000 and truncated to
     * int, so 95999 becomes 95. The remaining values are passed as constants.
     */
    private VideoSessionConfig buildTrackingEvent(Video video) {
        boolean fullLengthMovie = "Hauptfilm".equals(video.subType);
        String contentType = fullLengthMovie ? "full" : "short";
        boolean internalPlayerUse = false;
        return new VideoSessionConfig(video.streamUrl,
                (int) (video.duration / 1000), video.provider, "app", video.tvShowTitle,
                contentType, video.title, video.clipId,
                internalPlayerUse, video.webExclusive, video.copyright,
                -1, -1, true, null, -1, -1, -1, null,
                null, null, video.tvShowId);
    }

    /**
     * Registered once in onCreateView. Playback errors send code 1428. onReady, onSeek and
     * onSeekComplete drive the ad tracker's finish, pause and start, and onSeekComplete also
     * enables the key-triggered controls.
     */
    private void setupPlayerListeners() {
        playerView.getPlayerControl().addListener(new com.velririx.vvsplayer.playback.PlaybackListener() {
            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(1428);
            }

            // This library reports the end as onReady, a pause as onSeek and playing as
            // onSeekComplete (see RetryPlayer).
            @Override
            public void onReady() {
                adHelper.getTracker().finish();
            }

            @Override
            public void onSeek() {
                adHelper.getTracker().pause();
            }

            @Override
            public void onSeekComplete() {
                playbackStarted = true;
                adHelper.getTracker().start();
            }
        });
        playerView.addAdListener(new com.velririx.vvsplayer.ads.AdListenerAdapter() {
            @Override
            public void onAdStarted(com.velririx.vvsplayer.ads.AdUnit adUnit) {
                // Pod position -1 maps to the postroll calls, 0 to preroll and 1 to midroll; any
                // other position is ignored. onAdCompleted below uses the same mapping.
                switch (adUnit.getPodPosition()) {
                    case -1:
                        adHelper.getTracker().onPostrollStart();
                        break;
                    case 0:
                        adHelper.getTracker().onPrerollStart();
                        break;
                    case 1:
                        adHelper.getTracker().onMidrollStart();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdCompleted(com.velririx.vvsplayer.ads.AdUnit adUnit) {
                switch (adUnit.getPodPosition()) {
                    case -1:
                        adHelper.getTracker().onPostrollEnd();
                        break;
                    case 0:
                        adHelper.getTracker().onPrerollEnd();
                        break;
                    case 1:
                        adHelper.getTracker().onMidrollEnd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The advertising id goes into the ad request URL, so the player is started only from the id
     * callback.
     */
    private void playStream(final Video video) {
        AdvertisingIdProvider.loadAdvertisingId(getActivity(), true, new AdvertisingIdProvider.IdCallback() {
            @Override
            public void onIdReady(String id) {
                // A null stream URL is reported as code 1428 instead of starting the player.
                if (video.streamUrl == null) {
                    handler.sendEmptyMessage(1428);
                } else {
                    com.velririx.vvsplayer.media.MediaSource mediaSource;
                    // The DRM source is chosen only when both the token and the license URL are
                    // set. For example, license URL L and token T give L?token=T.
                    if (video.widevineToken != null && video.widevineLicenseAcquisitionUrl != null) {
                        mediaSource = new com.velririx.vvsplayer.media.MediaSource(video.streamUrl, 0, video.widevineLicenseAcquisitionUrl + "?token=" + video.widevineToken);
                    } else {
                        mediaSource = new com.velririx.vvsplayer.media.MediaSource(video.streamUrl, 2);
                    }
                    String vmapPrefix = getResources().getString(R.string.vmap_prefix);
                    String vmapUrl = VideoUrlBuilder.buildUrl(vmapPrefix, video, id);
                    com.velririx.vvsplayer.media.AdRequest ad = new com.velririx.vvsplayer.media.AdRequest(vmapUrl);

                    // The playback mode follows LeanbackMode. The controls are added as an ad
                    // listener, and start is called right after play.
                    playerView.play(mediaSource, ad, LeanbackMode.isActive());
                    playerView.addAdListener(controlsLayout);
                    playerView.getPlayerControl().start();
                }
            }
        });
    }


    /**
     * Cancels any earlier load so only the latest result reaches showVideo. The repository call
     * runs on the io scheduler, and results arrive on the main thread, where views are touched.
     * Errors go to LoadErrorAction.
     */
    @Override
    public void refresh() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = videoRepository.loadVideoDetails(videoId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(VideoBindAction.create(this),
                        LoadErrorAction.create(this));

    }

    /**
     * loadStream gets a new Video built from the loaded one, so the stream URL and DRM fields it
     * writes go onto that object. The details bound to the views come from the loaded one.
     */
    void showVideo(Video video) {
        loadStream(new Video(video));
        bindVideoDetails(video);
    }

    /**
     * The throwable is not inspected; any load failure sends code 1428, as a playback error does.
     */
    void onLoadError(Throwable e) {
        handler.sendEmptyMessage(1428);
    }

    // Key events are passed in by MainActivity.
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // After playback has begun, every key shows the controls and re-arms their hide timer. The
        // event itself is always offered to adHelper, and its boolean is returned to the activity
        // unchanged.
        if (playbackStarted) {
            controlsLayout.showControls();
            controlsLayout.scheduleHide();
        }
        return adHelper.dispatchKeyEvent(event);
    }

    @Override
    public void onNext() {
        // With no list or a single entry there is nothing to step to, and onCreateView hides the
        // buttons in the same cases. With 3 videos, index 2 goes to 3 and wraps to 0. If the start
        // video was not in the list, indexOf gave -1 and next lands on 0.
        if (relatedVideos == null || relatedVideos.size() <= 1) {
            return;
        }
        currentIndex++;
        if (currentIndex >= relatedVideos.size()) {
            currentIndex = 0;
        }
        Video nextVideo = relatedVideos.get(currentIndex);
        loadStream(nextVideo);
        bindVideoDetails(nextVideo);
    }

    @Override
    public void onPrevious() {
        if (relatedVideos == null || relatedVideos.size() <= 1) {
            return;
        }
        // With 3 videos, index 0 goes to -1 and wraps to 2. From -1, after a failed indexOf, it
        // goes to -2 and also wraps to the last entry.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = relatedVideos.size() - 1;
        }
        Video previousVideo = relatedVideos.get(currentIndex);
        loadStream(previousVideo);
        bindVideoDetails(previousVideo);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection happens here so the repositories, image loader and analytics are set before
        // onCreateView uses them.
        ComponentLocator.activityComponentOf(activity).injectVodFragment(this);
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            onPrevious();
        } else if (v == rewindButton) {
            // The rewind and fast-forward buttons become ACTION_UP media key events, so they
            // follow the same path as remote keys, including showing the controls.
            handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND));
        } else if (v == forwardButton) {
            handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        } else if (v == nextButton) {
            onNext();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views and adHelper come first, then the analytics token and player
        // listeners, then the handler. All of these are set before the first loadStream or refresh
        // can start tracking or report an error.
        View v = inflater.inflate(R.layout.fragment_media_player, container, false);
        bindViews(v);
        Context context = inflater.getContext();
        googleAnalyticsToken = context.getString(R.string.google_analytics_token);
        setupPlayerListeners();
        handler = new ErrorHandler(this);
        debugMode = getArguments().getBoolean("debug");
        if (getArguments().containsKey("video_id")) {
            videoId = getArguments().getString("video_id");
            refresh();
        } else {
            // currentIndex comes from indexOf, so it depends on Video equality; a video not found
            // in the list gives -1.
            Video video = getArguments().getParcelable("video");
            videoId = video.clipId;
            relatedVideos = getArguments().getParcelableArrayList("related_videos");
            // With fewer than two related videos the previous and next buttons are hidden,
            // matching the guard in onNext and onPrevious.
            if (relatedVideos.size() < 2) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            currentIndex = relatedVideos.indexOf(video);
            loadStream(video);
            bindVideoDetails(video);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending details load so showVideo cannot run against destroyed views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only outside leanback mode and when the fragment is not being removed. A pausable
        // player keeps playing if the activity is granted visible-behind, and pauses otherwise. A
        // player that cannot pause releases any visible-behind request on Lollipop and later.
        if (!LeanbackMode.isActive() && !isRemoving()) {
            if (playerView.getPlayerControl().canPause()) {
                if (preLollipop || !getActivity().requestVisibleBehind(true)) {
                    playerView.getPlayerControl().pause();
                }
            } else {
                if (!preLollipop) {
                    getActivity().requestVisibleBehind(false);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The hosting activity must be a MainActivity, otherwise the cast throws. Key forwarding
        // lasts only while the fragment is started and is cleared in onStop.
        MainActivity activity = (MainActivity) getActivity();
        activity.setKeyEventListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity activity = (MainActivity) getActivity();
        activity.setKeyEventListener(null);
        // The current session gets trackMute(false), the same call that startTracking makes on a
        // session it replaces.
        if (trackingSession != null) {
            trackingSession.trackMute(false);
        }
    }

}
