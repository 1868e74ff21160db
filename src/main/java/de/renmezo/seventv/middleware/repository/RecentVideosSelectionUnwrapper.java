/*
 * Removes the ApiResponse envelope from the paged video reply of
 * VideoRepository.loadRecentVideosBySelection, as one shared stateless function object.
 */
package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

final class RecentVideosSelectionUnwrapper implements rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> {

    private static final RecentVideosSelectionUnwrapper INSTANCE = new RecentVideosSelectionUnwrapper();

    private RecentVideosSelectionUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so any exception thrown here reaches subscribers as onError.
     */
    @Override
    public Page<Video> call(final ApiResponse<Page<Video>> response) {
        return response.getResponse();
    }
}
