/*
 * Removes the ApiResponse envelope from the paged TV show reply that loadRecentTvShows receives
 * when an app title is set, as one shared instance.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;
import de.pritenia.helium.model.ApiResponse;

final class RecentTvShowsUnwrapper implements rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> {

    private static final RecentTvShowsUnwrapper INSTANCE = new RecentTvShowsUnwrapper();

    private RecentTvShowsUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so an exception thrown here is delivered as onError.
     */
    @Override
    public Page<TvShow> call(final ApiResponse<Page<TvShow>> response) {
        return response.getResponse();
    }
}
