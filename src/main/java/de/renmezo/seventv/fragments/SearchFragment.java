package de.renmezo.seventv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import de.renmezo.kabeleinsdoku.R;
import de.renmezo.seventv.activities.BaseActivity;
import de.renmezo.seventv.component.ComponentLocator;
import de.renmezo.seventv.data.PairFunction;
import de.renmezo.seventv.fragments.leanback.LeanbackBaseFragment;
import de.renmezo.seventv.tracking.ContentStore;
import de.renmezo.seventv.middleware.repository.TvShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.presenters.TvShowCardPresenter;
import de.renmezo.seventv.presenters.TvShowOrVideoPresenter;
import de.renmezo.seventv.search.SearchQueryEvent;
import de.renmezo.seventv.search.SearchQueryObservable;

import java.util.Collections;
import java.util.List;

/**
 * In-app search: each query typed or submitted searches shows and videos; the results show as a
 * row of shows and a row of videos. A query given at creation is searched at once.
 */
public class SearchFragment extends LeanbackBaseFragment {

    TvShowRepository showRepository;
    VideoRepository videoRepository;
    ContentStore analytics;

    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter showsAdapter;
    private ArrayObjectAdapter videosAdapter;
    private rx.Subscription querySubscription;
    private rx.Subscription searchSubscription;

    /**
     * Same as the five-argument form, with no initial query.
     */
    public static SearchFragment newInstance(boolean showTitle, boolean useBrandLogo, int cardWidth, int cardHeight) {
        return newInstance(showTitle, useBrandLogo, cardWidth, cardHeight, null);
    }

    public static SearchFragment newInstance(boolean showTitle, boolean useBrandLogo, int cardWidth, int cardHeight,
            String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("useBrandLogo", useBrandLogo);
        args.putInt("width", cardWidth);
        args.putInt("height", cardHeight);
        // Without a query no search arguments are added, so nothing is searched until the user
        // types.
        if (query != null) {
            createArgs(args, query);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection must happen before onCreate, which reads imageLoader; onAttach always runs
        // first.
        ComponentLocator.activityComponentOf(activity).injectSearchFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Non-null only for instances made by newInstance; a bare constructor leaves it null and
        // this throws.
        Bundle args = getArguments();
        boolean showTitle = args.getBoolean("showTitle");
        boolean useBrandLogo = args.getBoolean("useBrandLogo");
        int width = args.getInt("width");
        int height = args.getInt("height");
        // Set up before super.onCreate, where the base registers this fragment as result provider;
        // getResultsAdapter returns null until a listener is set.
        showsAdapter = new ArrayObjectAdapter(new TvShowCardPresenter(getActivity(), imageLoader,
                showTitle, width, height, useBrandLogo, true));
        videosAdapter = new ArrayObjectAdapter(new TvShowOrVideoPresenter(getActivity(), imageLoader,
                showTitle, width, height, useBrandLogo, true));
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // Lives until onDestroy; each change or submit of the query text starts a new search.
        querySubscription = SearchQueryObservable.create(this, rowsAdapter)
                .subscribe(new rx.functions.Action1<SearchQueryEvent>() {
                    @Override
                    public void call(SearchQueryEvent event) {
                        search(event.getQuery());
                    }
                });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.trackSearchView();
    }

    @Override
    public void onDestroy() {
        // querySubscription is always set in onCreate; searchSubscription may be null between
        // searches or after an empty query.
        querySubscription.unsubscribe();
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Searches shows and videos together; an empty query clears the results. A newer query
     * replaces the pending one.
     */
    void search(String query) {
        // Drops the running search so an older, slower result can never overwrite the newer one.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        // Blank queries such as "   " clear both rows without calling the repositories.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            showResults(Collections.emptyList(), Collections.emptyList());
            return;
        }
        // zip emits only once both loads have emitted, so the two rows update together.
        searchSubscription = rx.Observable.zip(
                showRepository.loadTvShowsBySelection(query).map(PageItemsMapper.getInstance()),
                videoRepository.searchVideos(query, 100).map(PageItemsMapper.getInstance()),
                PairFunction.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Pair<List, List>>() {
                    @Override
                    public void call(Pair<List, List> results) {
                        showResults(results.first, results.second);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure of either load empties both rows rather than showing an error.
                        showResults(Collections.emptyList(), Collections.emptyList());
                    }
                });
    }

    private void showResults(List shows, List videos) {
        // Rows are rebuilt on each result; shows are always added before videos.
        rowsAdapter.clear();
        addRow(new HeaderItem(0, getString(R.string.search_results_shows)), showsAdapter, shows);
        addRow(new HeaderItem(1, getString(R.string.search_results_videos)), videosAdapter, videos);
    }

    private void addRow(HeaderItem header, ArrayObjectAdapter adapter, List items) {
        adapter.clear();
        // A null or empty list adds no row, so a search without matches leaves no rows at all.
        if (items != null && !items.isEmpty()) {
            adapter.addAll(0, items);
            rowsAdapter.add(new ListRow(header, adapter));
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Passes the same width and height the result cards were built with.
        BrowsePresenter.openShowOrVideo((BaseActivity) getActivity(), item, row,
                getArguments().getInt("width"), getArguments().getInt("height"));
    }
}
