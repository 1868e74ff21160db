/*
 * Shows one TV show on a Leanback details screen: an overview row with up to three "watch latest"
 * actions, then rows of full episodes, clips and backstage videos. A load zips the show with its
 * video list on the io scheduler, splits the videos with buildContent and hands the result on the
 * main thread to onContentLoaded through this package's listener classes. onCreate builds the
 * adapters and the observable, onResume reloads when nothing is loaded or the last load is over
 * ten minutes old, and onPause drops the subscription. Action and item clicks push a
 * VideoPlayerFragment whose playlist comes from the matching row.
 */
package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.fragments.helper.ErrorHandler;
import de.renmezo.seventv.helper.DefaultFragmentHelper;
import de.renmezo.seventv.helper.FragmentHelper;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Image;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.presenters.BaseCardPresenter;
import de.renmezo.seventv.presenters.TvShowOrVideoPresenter;
import de.renmezo.seventv.presenters.DetailsDescriptionPresenter;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TvShowDetailsFragment extends DetailsFragment implements RefreshableFragment {
    /**
     * Reload threshold for refreshIfStale: 10 * 60 * 1000 = 600000 ms, so a load more than ten
     * minutes old is fetched again on resume.
     */
    private static final long MILLIS_DIFF = 10 * 60 * 1000;

    /**
     * Package-private so the members injector can assign them. They are filled in onAttach, before
     * onCreate uses imageLoader and createContentObservable uses the repositories.
     */
    VideoRepository videoRepository;

    TvShowRepository showRepository;

    RequestManager imageLoader;

    ContentStore eventTracker;

    private String tvShowId;
    /**
     * Set once by showDetails. While it is null, the overview row and its presenter are not yet
     * added; once set, later loads never replace it or image.
     */
    private TvShow tvShow;
    private Image image;
    /**
     * First video of each category from the last load, or null when that category was empty;
     * playAction plays from these.
     */
    private Video latestFullEpisode;
    private Video latestClip;
    private Video latestBackstage;

    private BaseCardPresenter cardPresenter;
    private ArrayObjectAdapter rowsAdapter;
    private ClassPresenterSelector presenterSelector;
    private ArrayObjectAdapter fullEpisodesAdapter;
    private ArrayObjectAdapter backstageAdapter;
    private ArrayObjectAdapter clipsAdapter;
    /**
     * Keys 1, 2 and 3 hold the full-episode, clip and backstage actions, matching the Action ids
     * that playAction switches on. Null until addDetailsRow runs.
     */
    private SparseArrayObjectAdapter actionsAdapter;
    private rx.Subscription subscription;
    /**
     * Time of the last refresh in ms; it is 0 until one runs, and onPause sets it back to 0 when
     * it drops a running load.
     */
    private long lastLoadTime;

    private rx.Observable<TvShowContent> contentObservable;

    private Drawable defaultBackground;
    private DisplayMetrics displayMetrics;

    private Handler handler;
    /**
     * Rows currently in rowsAdapter, keyed by their title string resource, so updateRow adds each
     * category row at most once and can remove it again.
     */
    private HashMap<Integer, ListRow> rowsById = new HashMap<Integer, ListRow>();

    /**
     * Show from the arguments or from the last load; null makes refreshIfStale reload.
     */
    private TvShow loadedShow;

    private FragmentHelper lifecycleHelper = new DefaultFragmentHelper();

    /**
     * Creates a new TvShowDetailsFragment with only the TV show ID so the full TvShow object
     * will be fetched from API.
     *
     * @param tvShowId ID of TV show
     * @param width    card width passed to the card presenter
     * @param height   card height passed to the card presenter
     */
    public static TvShowDetailsFragment newInstance(String tvShowId, int width, int height) {
        TvShowDetailsFragment fragment = new TvShowDetailsFragment();
        Bundle args = new Bundle();
        args.putString("tvShow.id", tvShowId);
        args.putInt("width", width);
        args.putInt("height", height);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new TvShowDetailsFragment with a given TV show.
     *
     * @param tvShow TV Show object with all relevant data (name, description)
     */
    public static TvShowDetailsFragment newInstance(TvShow tvShow, int width, int height) {
        TvShowDetailsFragment fragment = new TvShowDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("tvShow", tvShow);
        args.putInt("width", width);
        args.putInt("height", height);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the overview actions: id 1, 2 or 3 plays the latest full episode, clip or backstage
     * video, with that whole category as the playlist in adapter order. An unknown id, a missing
     * latest video or one without an id shows a toast instead.
     */
    void playAction(Action action) {
        boolean debug = getResources().getBoolean(R.bool.debug);
        VideoPlayerFragment videoPlayer = null;

        switch ((int) action.getId()) {
            case 1:
                // play latest full episode

                if (latestFullEpisode != null && latestFullEpisode.id != null) {
                    // Copies the category adapter into a list; every item is a Video, since only
                    // onContentLoaded fills these adapters.
                    ArrayList<Video> videoList = new ArrayList<>(fullEpisodesAdapter.size());
                    for (int i = 0; i < fullEpisodesAdapter.size(); i++) {
                        videoList.add((Video) fullEpisodesAdapter.get(i));
                    }
                    videoPlayer = VideoPlayerFragment.newInstance(latestFullEpisode, videoList, debug);
                }
                break;
            case 2: // play latest clip
                if (latestClip != null && latestClip.id != null) {
                    ArrayList<Video> videoList = new ArrayList<>(clipsAdapter.size());
                    for (int i = 0; i < clipsAdapter.size(); i++) {
                        videoList.add((Video) clipsAdapter.get(i));
                    }
                    videoPlayer = VideoPlayerFragment.newInstance(latestClip, videoList, debug);
                }
                break;
            case 3: // play latest backstage
                if (latestBackstage != null && latestBackstage.id != null) {
                    ArrayList<Video> videoList = new ArrayList<>(backstageAdapter.size());
                    for (int i = 0; i < backstageAdapter.size(); i++) {
                        videoList.add((Video) backstageAdapter.get(i));
                    }
                    videoPlayer = VideoPlayerFragment.newInstance(latestBackstage, videoList, debug);
                }
                break;
        }

        // The hosting activity must be a BaseActivity, or this cast throws.
        if (videoPlayer != null) {
            ((BaseActivity) getActivity()).pushFragment(videoPlayer,
                    VideoPlayerFragment.class.getSimpleName(), true);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_video_found), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Adds the category row once its adapter has items, and removes it when the adapter is empty.
     * An existing row is left alone because it shares the adapter and shows the refilled items.
     * New rows go to the end of rowsAdapter, so the row order follows the order in which
     * categories first became non-empty.
     */
    void updateRow(ObjectAdapter contentAdapter, int titleResource) {
        if (contentAdapter.size() > 0) {
            if (!rowsById.containsKey(titleResource)) {
                HeaderItem item = new HeaderItem(titleResource, getActivity().getResources().getString(titleResource));
                ListRow row = new ListRow(item, contentAdapter);
                rowsById.put(titleResource, row);
                rowsAdapter.add(row);
            }
        } else {
            ListRow row = rowsById.remove(titleResource);
            if (row != null) {
                rowsAdapter.remove(row);
            }
        }
    }

    /**
     * Splits the videos into three lists in input order. Subtype "Hauptfilm" goes to full
     * episodes, otherwise webExclusive goes to backstage, and the rest go to clips. A "Hauptfilm"
     * video that is also webExclusive counts as a full episode, since that test comes first.
     */
    static TvShowContent buildContent(TvShow show, List<Video> videos) {
        List<Video> fullEpisodes = new ArrayList<>();
        List<Video> backstage = new ArrayList<>();
        List<Video> clips = new ArrayList<>();
        for (Video v : videos) {
            if ("Hauptfilm".equals(v.subType)) {
                fullEpisodes.add(v);
            } else if (v.webExclusive) {
                backstage.add(v);
            } else {
                clips.add(v);
            }
        }
        return new TvShowContent(show, fullEpisodes, backstage, clips);
    }

    /**
     * Called only from showDetails when the show has an image; loadBackground needs the display
     * size measured here.
     */
    private void initBackground() {
        defaultBackground = getResources().getDrawable(R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Called from showDetails before any category row is added, so the details row sits at index
     * 0, where the setLatest methods read it.
     */
    private void addDetailsRow() {
        if (tvShow != null) {
            DetailsOverviewRow detailsRow = new DetailsOverviewRow(tvShow);
            actionsAdapter = new SparseArrayObjectAdapter();
            detailsRow.setActionsAdapter(actionsAdapter);
            rowsAdapter.add(detailsRow);
        }
    }

    /**
     * Registers the presenter for the overview row; its action clicks reach playAction through
     * ActionClickListener.
     */
    private void addDetailsPresenter() {
        // This will be the presenter for the upper part of the DetailsView, consisting of
        // the DetailsDescriptionPresenter (title and desc) and the image.
        DetailsOverviewRowPresenter rowPresenter = new DetailsOverviewRowPresenter(
                new DetailsDescriptionPresenter());
        rowPresenter.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                R.color.overviewRowBackground, null));
        rowPresenter.setStyleLarge(false);
        rowPresenter.setOnActionClickedListener(ActionClickListener.create(this));
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, rowPresenter);
    }

    private void addRowPresenter() {
        // How rows (list items) are being shown in detail view
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
    }

    /**
     * Reloads when there is no observable, no show, or a stale load. For example, a fragment
     * created with a full TvShow still has lastLoadTime 0, so now minus 0 exceeds 600000 and the
     * first resume loads anyway.
     */
    private void refreshIfStale() {
        if (contentObservable == null
                || loadedShow == null
                || System.currentTimeMillis() - lastLoadTime > MILLIS_DIFF) {
            refresh();
        }
    }

    final void releaseHelper() {
        lifecycleHelper.release();
    }

    @Override
    public void refresh() {
        // Stamped before subscribing, so a failed or slow load still counts as fresh for the next
        // ten minutes, unless onPause drops it.
        lastLoadTime = System.currentTimeMillis();
        // The previous subscription is dropped first, so an older load cannot deliver after the
        // new one starts; the observable is rebuilt before subscribing.
        unsubscribeContent();
        createContentObservable();
        subscribeContent();
    }

    /**
     * Plays a clicked video with the rest of its row as the playlist, reversed: a row holding A,
     * B, C gives C, B, A. Clicks on items that are not Videos are ignored, and for a row that is
     * not a ListRow the playlist stays null.
     */
    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Video) {
            Video video = (Video) item;
            ArrayList<Video> videoList = null;
            if (row instanceof ListRow) {
                ObjectAdapter adapter = ((ListRow) row).getAdapter();
                videoList = new ArrayList<>(adapter.size());
                for (int i = 0; i < adapter.size(); i++) {
                    videoList.add((Video) adapter.get(i));
                }
                Collections.reverse(videoList);
            }
            VideoPlayerFragment videoPlayer = VideoPlayerFragment.newInstance(video, videoList,
                    getResources().getBoolean(R.bool.debug));
            ((BaseActivity) getActivity()).pushFragment(videoPlayer,
                    VideoPlayerFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Injection must happen here, before onCreate reads imageLoader and builds the observable
        // from the repositories.
        ComponentLocator.activityComponentOf(activity).injectTvShowFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create Handler which then tells us to press "back".
        handler = new DetailsHandler(this);

        // The rows adapter becomes the fragment's adapter now; rows are added later as content
        // arrives.
        presenterSelector = new ClassPresenterSelector();
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        setAdapter(rowsAdapter);

        // Card size for the video cards, as given to newInstance; a missing key reads as 0.
        int width = getArguments().getInt("width");
        int height = getArguments().getInt("height");

        String appName = AppNameConfig.getAppTitle();
        boolean hasTitle = !TextUtils.isEmpty(appName);
        boolean usePlayButton = false;

        cardPresenter = new TvShowOrVideoPresenter(getActivity(),
                imageLoader, false, width, height, usePlayButton, hasTitle);

        fullEpisodesAdapter = new ArrayObjectAdapter(cardPresenter);
        clipsAdapter = new ArrayObjectAdapter(cardPresenter);
        backstageAdapter = new ArrayObjectAdapter(cardPresenter);

        // A passed TvShow takes priority over a bare ID; either way, tvShowId is what the loads
        // use.
        if (getArguments().containsKey("tvShow")) {
            loadedShow = getArguments().getParcelable("tvShow");
            tvShowId = loadedShow.id;
        } else if (getArguments().containsKey("tvShow.id")) {
            tvShowId = getArguments().getString("tvShow.id");
        }

        // Only the ListRow presenter is registered now; the overview row presenter follows in
        // showDetails.
        addRowPresenter();

        // Setup the on item selected listener for Video
        setOnItemViewClickedListener(ItemClickListener.create(this));

        // Create the Observable
        createContentObservable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        // The helper is attached with the view and released again in onDestroyView, or by the
        // delayed release after a load.
        lifecycleHelper.attach(this, inflater, container, savedInstanceState);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops delivery while paused. A load still running is dropped, so it no longer counts as
        // fresh; onResume reloads through refreshIfStale if the data is missing or stale.
        if (subscription != null && !subscription.isUnsubscribed()) {
            lastLoadTime = 0;
        }
        unsubscribeContent();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshIfStale();

        // Reapplies the background on every resume once an image is known.
        if (image != null) {
            loadBackground(image.getOriginalSize());
        }
    }

    void onContentLoaded(TvShowContent tvShowContent) {
        // A null show means there is nothing to display: message 1 makes DetailsHandler press
        // back, and the rows are left untouched.
        loadedShow = tvShowContent.show;
        if (loadedShow == null) {
            handler.sendEmptyMessage(1);
            return;
        }

        // Displays the detailed view with action for watching full episode, latest clip and
        // latest backstage video.
        showDetails(loadedShow, loadedShow.imageCover);

        // Each category adapter is cleared and refilled on every load, so a reload replaces the
        // previous results. The first video in each list becomes that category's "latest" action;
        // an empty list removes the action.
        fullEpisodesAdapter.clear();
        if (!tvShowContent.fullEpisodes.isEmpty()) {
            fullEpisodesAdapter.addAll(0, tvShowContent.fullEpisodes);
            setLatestFullEpisode(tvShowContent.fullEpisodes.get(0));
        } else {
            setLatestFullEpisode(null);
        }
        updateRow(fullEpisodesAdapter, R.string.full_episodes);


        clipsAdapter.clear();
        if (!tvShowContent.clips.isEmpty()) {
            clipsAdapter.addAll(0, tvShowContent.clips);
            setLatestClip(tvShowContent.clips.get(0));
        } else {
            setLatestClip(null);
        }
        updateRow(clipsAdapter, R.string.clips);

        backstageAdapter.clear();
        if (!tvShowContent.backstage.isEmpty()) {
            backstageAdapter.addAll(0, tvShowContent.backstage);
            setLatestBackstage(tvShowContent.backstage.get(0));
        } else {
            setLatestBackstage(null);
        }
        updateRow(backstageAdapter, R.string.backstage);

        // release the helper after a short delay
        handler.postDelayed(ClearHelperRunnable.create(this), 2000);
    }

    /**
     * Show TvShowDetailsFragment with detailed info and action buttons when it is init
     */
    public void showDetails(TvShow tvShow, Image image) {
        // Guard so that the overview row, its presenter, the background and the tracking happen
        // for the first loaded show only.
        if (this.tvShow == null) {
            this.tvShow = tvShow;
            this.image = image;
            addDetailsRow();
            addDetailsPresenter();

            if (this.image != null) {
                // Show background picture at the beginning
                initBackground();
                loadBackground(this.image.getOriginalSize());
            }

            // Tracked once per fragment, not on every reload.
            eventTracker.trackFormatView(tvShow);
        }
    }

    /**
     * Set given video to action which can be launched by click on the button on detailed view
     */
    public void setLatestFullEpisode(Video video) {
        latestFullEpisode = video;
        // Reads the details row at index 0, which showDetails put there before any category row.
        // The method then sets or clears action key 1, and notifying index 0 redraws the action
        // buttons.
        DetailsOverviewRow detailsRow = (DetailsOverviewRow) rowsAdapter.get(0);
        if (detailsRow != null) {
            if (video == null) {
                actionsAdapter.clear(1);
            } else {
                Action action = new Action(1, getResources().getString(R.string.watch_latest_full_episode));
                actionsAdapter.set(1, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    /**
     * Loads the image at display size into the view background, with defaultBackground as a
     * placeholder; nothing happens once the fragment has no activity. Alpha 95 of 255 dims the
     * picture, and the view check skips a view that is gone by the time the image arrives.
     */
    protected void loadBackground(String imagePath) {
        if (getActivity() != null) {
            imageLoader.load(imagePath).centerCrop().placeholder(defaultBackground).into(
                    new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>(displayMetrics.widthPixels,
                            displayMetrics.heightPixels) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            if (TvShowDetailsFragment.this.getView() != null) {
                                // dim the loaded background image
                                resource.setAlpha(95);
                                TvShowDetailsFragment.this.getView().setBackground(resource);
                            }
                        }
                    });
        }
    }

    /**
     * Timeouts and all other errors map to different ErrorHandler messages.
     */
    void onLoadError(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            // Messages 1426 and 1427 are not handled by DetailsHandler; they go to
            // ErrorHandler's handleMessage.
            handler.sendEmptyMessage(1426);
        } else {
            handler.sendEmptyMessage(1427);
        }
    }

    /**
     * Create an observable which loads the TV show together with its videos
     */
    void createContentObservable() {
        // zip emits one TvShowContent once both the show source and the video source have emitted.
        // PageItemsFunc first turns the page into its item list, then ShowContentFunc combines
        // both. subscribeOn moves the loading to the io scheduler.
        contentObservable = rx.Observable.zip(showRepository.loadTvShowDetails(tvShowId),
                videoRepository.loadVideosForTvShow(tvShowId, 250, "latest", false)
                        .map(PageItemsFunc.instance()), ShowContentFunc.instance()).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Set latest video's info into DetailsFragment
     * Set this latest one as the action of the DetailsFragment
     */
    public void setLatestBackstage(Video video) {
        // Same as setLatestFullEpisode, for action key 3.
        latestBackstage = video;
        DetailsOverviewRow detailsRow = (DetailsOverviewRow) rowsAdapter.get(0);
        if (detailsRow != null) {
            if (video == null) {
                actionsAdapter.clear(3);
            } else {
                Action action = new Action(3, getResources().getString(R.string.watch_latest_backstage));
                actionsAdapter.set(3, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    void subscribeContent() {
        // The helper is started before each subscription and released after a load by
        // ClearHelperRunnable.
        lifecycleHelper.start();
        // observeOn moves both callbacks to the main thread, where they touch the adapters;
        // contentObservable must already exist, as created in onCreate or refresh.
        subscription = contentObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ContentLoadedAction.create(this), ContentErrorAction.create(this));
    }

    public void setLatestClip(Video video) {
        // Same pattern as setLatestFullEpisode, with action key 2.
        latestClip = video;
        DetailsOverviewRow detailsRow = (DetailsOverviewRow) rowsAdapter.get(0);
        if (detailsRow != null) {
            if (video == null) {
                actionsAdapter.clear(2);
            } else {
                Action action = new Action(2, getResources().getString(R.string.watch_latest_clip));
                actionsAdapter.set(2, action);
            }
            rowsAdapter.notifyArrayItemRangeChanged(0, 1);
        }
    }

    void unsubscribeContent() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Nulled so that onPause's running-load check and later calls see no subscription.
            subscription = null;
        }
    }

    /**
     * Message 1 presses back on the fragment's activity, if both are still present; every other
     * message goes to ErrorHandler.
     */
    private static class DetailsHandler extends ErrorHandler {
        public DetailsHandler(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (getFragmentRef().get() != null
                            && getFragmentRef().get().getActivity() != null) {
                        getFragmentRef().get().getActivity().onBackPressed();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Result of one load: the show and its videos as split by buildContent; onContentLoaded takes
     * the first element of each list as the latest.
     */
    static class TvShowContent {
        final TvShow show;
        final List<Video> fullEpisodes;
        final List<Video> backstage;
        final List<Video> clips;

        public TvShowContent(TvShow show, List<Video> fullEpisodes, List<Video> backstage,
                List<Video> clips) {
            this.show = show;
            this.fullEpisodes = fullEpisodes;
            this.backstage = backstage;
            this.clips = clips;
        }
    }
}
