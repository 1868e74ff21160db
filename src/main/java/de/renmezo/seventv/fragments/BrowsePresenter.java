package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.RequestManager;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.fragments.helper.ErrorHandler;
import de.renmezo.seventv.fragments.leanback.WebViewFragment;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.BrandsRepository;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Info;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.seventv.model.Video;
import de.renmezo.seventv.presenters.InfoCardPresenter;
import de.renmezo.seventv.presenters.MediathekCardPresenter;
import de.renmezo.seventv.presenters.MediathekEntry;
import de.renmezo.seventv.presenters.PresenterHeaderItem;
import de.renmezo.seventv.presenters.RowPresenterSelector;
import de.renmezo.seventv.presenters.TvShowCardPresenter;
import de.renmezo.seventv.presenters.TvShowOrVideoPresenter;
import de.renmezo.seventv.presenters.VideoCardPresenter;
import de.renmezo.seventv.util.BrandUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home screen: a browse fragment whose rows come from five lists loaded together (highlights,
 * recent videos, recent shows, all shows, brands). The highlights row carries the live header.
 */
public class BrowsePresenter extends BrowseFragment implements RefreshableFragment {

    VideoRepository videoRepository;
    TvShowRepository showRepository;
    BrandsRepository brandsRepository;
    RequestManager imageLoader;
    ContentStore analytics;

    private int cardWidth;
    private int cardHeight;
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter highlightsAdapter;
    private ArrayObjectAdapter recentVideosAdapter;
    private ArrayObjectAdapter recentShowsAdapter;
    private ArrayObjectAdapter allShowsAdapter;
    private ArrayObjectAdapter moreAdapter;
    private ErrorHandler handler;
    private rx.Subscription subscription;

    /**
     * The card size travels in the arguments, which the platform restores when it recreates the
     * fragment.
     */
    public static BrowsePresenter newInstance(int cardWidth, int cardHeight) {
        BrowsePresenter fragment = new BrowsePresenter();
        Bundle args = new Bundle();
        args.putInt("width", cardWidth);
        args.putInt("height", cardHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injected before onCreate, which hands imageLoader to the card presenters.
        ComponentLocator.activityComponentOf(activity).injectHomeFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance; a fragment built otherwise has none and fails
        // here.
        cardWidth = getArguments().getInt("width");
        cardHeight = getArguments().getInt("height");
        handler = new ErrorHandler(this);

        setTitle(getString(R.string.app_name));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setHeaderPresenterSelector(new RowPresenterSelector());
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onSearchRequested();
            }
        });
        setOnItemViewClickedListener(RowClickListener.create(this));

        // Read once; the presenters keep this choice for the fragment's life.
        boolean useBrandLogo = !BrandUtils.isNoBrandSelected();
        highlightsAdapter = new ArrayObjectAdapter(new TvShowOrVideoPresenter(getActivity(), imageLoader,
                true, cardWidth, cardHeight, useBrandLogo, true));
        recentVideosAdapter = new ArrayObjectAdapter(new VideoCardPresenter(getActivity(), imageLoader,
                true, cardWidth, cardHeight, useBrandLogo, true));
        TvShowCardPresenter showPresenter = new TvShowCardPresenter(getActivity(), imageLoader,
                true, cardWidth, cardHeight, useBrandLogo, true);
        // Both show rows share one presenter but need separate adapters, since addRow clears and
        // refills each adapter.
        recentShowsAdapter = new ArrayObjectAdapter(showPresenter);
        allShowsAdapter = new ArrayObjectAdapter(showPresenter);
        ClassPresenterSelector morePresenters = new ClassPresenterSelector();
        morePresenters.addClassPresenter(MediathekEntry.class, new MediathekCardPresenter(getActivity(), imageLoader,
                true, cardWidth, cardHeight, useBrandLogo, true));
        morePresenters.addClassPresenter(Info.class, new InfoCardPresenter(getActivity(), imageLoader,
                true, cardWidth, cardHeight, useBrandLogo, true));
        moreAdapter = new ArrayObjectAdapter(morePresenters);

        // Rows are added only after the five lists arrive, so the screen starts empty.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);
        // Loading starts here, after the adapters it fills exist.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on each resume, also when coming back from a screen pushed on top.
        analytics.trackHomeView();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending load, so no result reaches a destroyed fragment.
        unsubscribe();
        super.onDestroy();
    }

    /**
     * Loads the five lists together; the rows are rebuilt once all have arrived.
     */
    @Override
    public void refresh() {
        // Drops an earlier load, so results of two refreshes never race.
        unsubscribe();
        // Zip emits once every list has a result; an error in any list fails the whole load. Loads
        // run on the I/O scheduler, and results arrive on the main thread, where the adapters are
        // changed.
        subscription = rx.Observable.zip(
                videoRepository.loadHighlights().map(TopPageItemsMapper.getInstance()),
                videoRepository.loadRecentVideos().map(PageItemsMapper.getInstance()),
                showRepository.loadRecentTvShows().map(SeriesPageItemsMapper.getInstance()),
                showRepository.loadAllTvShows().map(SeriesPageItemsMapper.getInstance()),
                brandsRepository.loadBrands().map(RelatedPageItemsMapper.getInstance()),
                FiveListCombiner.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(StateChangeAction.create(this), ErrorAction.create(this));
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Rebuilds all rows in a fixed order; a list without items leaves its row out.
     */
    void showRows(RowsState state) {
        // Rows are rebuilt from scratch in the order of their header ids 0 to 4.
        rowsAdapter.clear();
        showHighlights(state.highlights);
        showRecentVideos(state.recentVideos);
        showRecentShows(state.recentShows);
        showAllShows(state.allShows);
        showBrands(state.brands);
    }

    /**
     * Highlights, under the live header.
     */
    void showHighlights(List items) {
        // Header id 0; its action deselects the target it is given.
        PresenterHeaderItem header = new PresenterHeaderItem(0, getString(R.string.home_live), cardWidth, cardHeight,
                ViewClickListener.create(this), new PresenterHeaderItem.HeaderAction() {
                    @Override
                    public void perform(ContentTarget target) {
                        target.setSelected(false);
                    }
                });
        addRow(header, highlightsAdapter, items);
    }

    /**
     * Recent videos with their air dates.
     */
    void showRecentVideos(List items) {
        addRow(new HeaderItem(1, getString(R.string.home_recent_videos)), recentVideosAdapter, items);
    }

    /**
     * Recently updated shows.
     */
    void showRecentShows(List items) {
        addRow(new HeaderItem(2, getString(R.string.home_recent_shows)), recentShowsAdapter, items);
    }

    /**
     * All shows, A to Z.
     */
    void showAllShows(List items) {
        // Copied first, so sorting leaves the given list untouched; null gives an empty list and
        // no row. TvShow's own ordering decides the A to Z order.
        List<TvShow> shows = items == null ? new ArrayList<TvShow>() : new ArrayList<TvShow>(items);
        Collections.sort(shows);
        addRow(new HeaderItem(3, getString(R.string.home_all_shows)), allShowsAdapter, shows);
    }

    /**
     * Groups the brands into one row: the A to Z entry first, then a link to each other brand's
     * app, then the info pages.
     */
    void showBrands(List items) {
        List<Object> entries = new ArrayList<>();
        // Type 0 marks the A to Z entry; openMediathekEntry tells it apart from the app links,
        // which are type 1.
        entries.add(new MediathekEntry(0, new Provider(Provider.ID_ALL, getString(R.string.mediathek_all_channels), null)));
        if (items != null) {
            for (Object item : items) {
                Provider provider = (Provider) item;
                // Left out: entries without an id, the A to Z id itself, and the app's own brand,
                // matched by its title.
                if (provider.id != null && !Provider.ID_ALL.equals(provider.id)
                        && !provider.id.equals(AppNameConfig.getAppTitle())) {
                    entries.add(new MediathekEntry(1, provider));
                }
            }
        }
        // With the A to Z entry and the two info pages the list is never empty, so this row always
        // shows.
        entries.add(new Info(getString(R.string.info_imprint_title), R.drawable.logo_7tv_transparent,
                getString(R.string.info_imprint_url)));
        entries.add(new Info(getString(R.string.info_privacy_title), R.drawable.logo_7tv_transparent,
                getString(R.string.info_privacy_url)));
        addRow(new HeaderItem(4, getString(R.string.home_more)), moreAdapter, entries);
    }

    private void addRow(HeaderItem header, ArrayObjectAdapter adapter, List items) {
        // Cleared even for an empty list, so no items from the last load remain.
        adapter.clear();
        if (items != null && !items.isEmpty()) {
            // Only a non-empty list adds its row, so an empty list leaves no blank row.
            adapter.addAll(0, items);
            rowsAdapter.add(new ListRow(header, adapter));
        }
    }

    /**
     * A click on the live header starts its preview.
     */
    void onHeaderClicked(View view) {
        // Only ContentTarget views can start a preview; other views are ignored.
        if (view instanceof ContentTarget) {
            ((ContentTarget) view).play();
        }
    }

    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        // The hosting activity must be a BaseActivity, which pushFragment needs.
        BaseActivity activity = (BaseActivity) getActivity();
        if (item instanceof TvShow || item instanceof Video) {
            openShowOrVideo(activity, item, row, cardWidth, cardHeight);
        } else if (item instanceof Info) {
            WebViewFragment webView = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("url", ((Info) item).url);
            args.putString("title", ((Info) item).title);
            webView.setArguments(args);
            activity.pushFragment(webView, WebViewFragment.class.getSimpleName(), true);
        } else if (item instanceof MediathekEntry) {
            openMediathekEntry((MediathekEntry) item);
        }
    }

    /**
     * A show opens its details; a video plays with the videos of its row as the playlist.
     */
    static void openShowOrVideo(BaseActivity activity, Object item, Row row, int cardWidth, int cardHeight) {
        if (item instanceof TvShow) {
            activity.pushFragment(TvShowDetailsFragment.newInstance((TvShow) item, cardWidth, cardHeight),
                    TvShowDetailsFragment.class.getSimpleName(), true);
        } else if (item instanceof Video) {
            ArrayList<Video> videos = new ArrayList<>();
            // The row must be a ListRow holding only videos; each item is cast to Video to build
            // the playlist.
            ObjectAdapter adapter = ((ListRow) row).getAdapter();
            for (int i = 0; i < adapter.size(); i++) {
                videos.add((Video) adapter.get(i));
            }
            activity.pushFragment(VideoPlayerFragment.newInstance((Video) item, videos,
                    activity.getResources().getBoolean(R.bool.debug)), VideoPlayerFragment.class.getSimpleName(), true);
        }
    }

    /**
     * The A to Z entry selects the row of all shows; an app link opens the other brand's app
     * through its deeplink scheme.
     */
    private void openMediathekEntry(MediathekEntry entry) {
        // 0 is the A to Z entry made in showBrands.
        if (entry.type == 0) {
            analytics.trackMediathekView(entry.provider.title);
            for (int i = 0; i < rowsAdapter.size(); i++) {
                // Header id 3 is the all-shows row; when it is absent, nothing is selected.
                if (((Row) rowsAdapter.get(i)).getHeaderItem().getId() == 3) {
                    setSelectedPosition(i);
                }
            }
        } else {
            analytics.trackProviderChange(entry.provider.id, entry.provider);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(BrandUtils.getAppIdentifier(entry.provider.id) + "://deeplink")));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.failed_to_launch_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Without its content the home screen cannot start: the dialog offers retry or quitting.
     */
    void onLoadError(Throwable throwable) {
        // Every load error takes this same path; the throwable itself is not used.
        handler.sendEmptyMessage(1425);
    }

    /**
     * The five home lists, in the order FiveListCombiner receives them.
     */
    static class RowsState {
        final List highlights;
        final List recentVideos;
        final List recentShows;
        final List allShows;
        final List brands;

        /**
         * Built only through of(), in the order the combiner passes the lists.
         */
        private RowsState(List highlights, List recentVideos, List recentShows, List allShows, List brands) {
            this.highlights = highlights;
            this.recentVideos = recentVideos;
            this.recentShows = recentShows;
            this.allShows = allShows;
            this.brands = brands;
        }

        static RowsState of(List highlights, List recentVideos, List recentShows, List allShows, List brands) {
            return new RowsState(highlights, recentVideos, recentShows, allShows, brands);
        }
    }
}
