/*
 * Removes the ApiResponse envelope from the paged video reply that loadRecentVideosWithLimit
 * receives when an app title is set, as one shared stateless instance.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

final class RecentVideosBrandLimitUnwrapper implements rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> {

    private static final RecentVideosBrandLimitUnwrapper INSTANCE = new RecentVideosBrandLimitUnwrapper();

    private RecentVideosBrandLimitUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so an exception thrown here reaches subscribers as onError.
     */
    @Override
    public Page<Video> call(final ApiResponse<Page<Video>> response) {
        return response.getResponse();
    }
}
