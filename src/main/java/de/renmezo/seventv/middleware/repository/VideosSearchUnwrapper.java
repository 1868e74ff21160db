package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

/**
 * Removes the ApiResponse envelope from the paged video reply of VideoRepository.searchVideosPage,
 * as one shared stateless instance.
 */
final class VideosSearchUnwrapper implements rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> {

    private static final VideosSearchUnwrapper INSTANCE = new VideosSearchUnwrapper();

    private VideosSearchUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Page<Video>>, Page<Video>> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so an exception thrown here becomes onError for subscribers.
     */
    @Override
    public Page<Video> call(final ApiResponse<Page<Video>> response) {
        return response.getResponse();
    }
}
