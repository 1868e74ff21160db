package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

/**
 * Stateless singleton that unwraps brand-filtered recent videos with no limit.
 */
final class RecentVideosUnwrapper implements e.c.e_2<ApiResponse<Page<Video>>, Page<Video>> {

    private static final RecentVideosUnwrapper INSTANCE = new RecentVideosUnwrapper();

    private RecentVideosUnwrapper() {
    }

    public static e.c.e_2<ApiResponse<Page<Video>>, Page<Video>> getInstance() {
        return INSTANCE;
    }


    @Override
    public Page<Video> call(final ApiResponse<Page<Video>> response) {
        return response.getResponse();
    }
}
