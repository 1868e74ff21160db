/*
 * Removes the ApiResponse envelope from the paged TV show reply of
 * TvShowRepository.loadRecentTvShowsForBrand, as one shared stateless function object.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;
import de.pritenia.helium.model.ApiResponse;

final class RecentTvShowsByBrandUnwrapper implements rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> {

    private static final RecentTvShowsByBrandUnwrapper INSTANCE = new RecentTvShowsByBrandUnwrapper();

    private RecentTvShowsByBrandUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so any exception thrown here becomes onError downstream.
     */
    @Override
    public Page<TvShow> call(final ApiResponse<Page<TvShow>> response) {
        return response.getResponse();
    }
}
