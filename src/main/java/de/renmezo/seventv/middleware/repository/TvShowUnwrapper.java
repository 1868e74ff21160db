package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.model.TvShow;
import de.pritenia.helium.model.ApiResponse;

/**
 * Removes the ApiResponse envelope from the single-show reply of TvShowRepository.loadTvShow,
 * using one shared stateless instance.
 */
final class TvShowUnwrapper implements rx.functions.Func1<ApiResponse<TvShow>, TvShow> {

    private static final TvShowUnwrapper INSTANCE = new TvShowUnwrapper();

    private TvShowUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<TvShow>, TvShow> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so an exception thrown here reaches subscribers as onError.
     */
    @Override
    public TvShow call(final ApiResponse<TvShow> response) {
        return response.getResponse();
    }
}
