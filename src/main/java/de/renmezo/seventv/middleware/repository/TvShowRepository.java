/*
 * Wraps TvShowApi so callers get pages or single TV shows without the ApiResponse envelope, with
 * each call mapped through its own stateless unwrapper. Every request sends the filter value
 * visible. The convenience loaders supply a fixed selection for id, brand, titles, descriptions
 * and images, with totalCount and data around it for paged calls. Recent shows are restricted to
 * the configured app title as brand when one is set.
 */
package de.renmezo.seventv.middleware.repository;

import android.text.TextUtils;

import de.renmezo.seventv.config.AppNameConfig;
import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;

public class TvShowRepository {


    private final TvShowApi mTvShowApi;

    public TvShowRepository(final TvShowApi tvShowApi) {
        mTvShowApi = tvShowApi;
    }

    public rx.Observable<Page<TvShow>> loadRecentTvShows() {
        // The app title is read on each call rather than stored, so every request uses the current
        // value.
        final String appNameProvider = AppNameConfig.getAppTitle();
        // Without a configured brand the request is not restricted to one brand
        if (TextUtils.isEmpty(appNameProvider)) {
            return loadRecentTvShowsForBrand(
                    "{totalCount,data{id,brand,titles{default},descriptions{default},images{id,subType,url}}}"
            );
        } else {
            return mTvShowApi.getRecentTvShows(
                    appNameProvider,
                    "{totalCount,data{id,brand,titles{default},descriptions{default},images{id,subType,url}}}",
                    "visible"
            ).map(RecentTvShowsUnwrapper.getInstance());
        }
    }

    public rx.Observable<Page<TvShow>> loadRecentTvShowsForBrand(final String selection) {
        // Sends no brand query, only the given selection and the visible filter, and goes through
        // the two-argument overload.
        return mTvShowApi.getRecentTvShows(selection, "visible")
                .map(RecentTvShowsByBrandUnwrapper.getInstance());
    }

    public rx.Observable<Page<TvShow>> searchTvShows(final String query, final String selection) {
        // The limit is fixed at 5000 here. A null query leaves the search parameter out of the
        // request, which is how loadAllTvShows lists shows without a search term.
        return mTvShowApi.getTvShows(query, 5000, selection, "visible")
                .map(TvShowsSearchUnwrapper.getInstance());
    }

    public rx.Observable<Page<TvShow>> loadAllTvShows() {
        return searchTvShows(null,
                "{totalCount,data{id,brand,titles{default},descriptions{default},images{id,subType,url}}}");
    }

    public rx.Observable<Page<TvShow>> loadTvShowsBySelection(final String query) {
        return searchTvShows(query,
                "{totalCount,data{id,brand,titles{default},descriptions{default},images{id,subType,url}}}");
    }

    public rx.Observable<TvShow> loadTvShow(final String tvShowId, final String selection) {
        // loadTvShowDetails calls this with a selection that has no totalCount or data wrapper,
        // because this endpoint returns one show rather than a page.
        return mTvShowApi.getTvShow(tvShowId, selection, "visible")
                .map(TvShowUnwrapper.getInstance());
    }

    public rx.Observable<TvShow> loadTvShowDetails(final String tvShowId) {
        return loadTvShow(tvShowId,
                "{id,brand,titles{default},descriptions{default},images{id,subType,url}}");
    }

    public rx.Observable<Page<TvShow>> loadTvShowsForProvider(final String providerId) {
        // providerId is sent as the brand query, with the same fixed limit of 5000 used for
        // searches.
        return mTvShowApi.getTvShowForProvider(providerId,
                5000,
                "{totalCount,data{id,brand,titles{default},descriptions{default},images{id,subType,url}}}",
                "visible"
        ).map(TvShowsProviderUnwrapper.getInstance());
    }
}
