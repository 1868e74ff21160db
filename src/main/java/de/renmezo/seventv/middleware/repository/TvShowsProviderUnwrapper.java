package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;
import de.pritenia.helium.model.ApiResponse;

/**
 * Removes the ApiResponse envelope from the paged TV show reply of
 * TvShowRepository.loadTvShowsForProvider, as one shared stateless function object.
 */
final class TvShowsProviderUnwrapper implements rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> {

    private static final TvShowsProviderUnwrapper INSTANCE = new TvShowsProviderUnwrapper();

    private TvShowsProviderUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<TvShow>>, Page<TvShow>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so any exception thrown here is delivered downstream as onError.
     */
    @Override
    public Page<TvShow> call(final ApiResponse<Page<TvShow>> response) {
        return response.getResponse();
    }
}
