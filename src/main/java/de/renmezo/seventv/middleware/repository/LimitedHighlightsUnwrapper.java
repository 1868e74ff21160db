package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

/**
 * Stateless singleton for limited highlights across all brands.
 */
final class LimitedHighlightsUnwrapper implements e.c.e_2<ApiResponse<Page<Video>>, Page<Video>> {

    private static final LimitedHighlightsUnwrapper INSTANCE = new LimitedHighlightsUnwrapper();

    private LimitedHighlightsUnwrapper() {
    }

    public static e.c.e_2<ApiResponse<Page<Video>>, Page<Video>> getInstance() {
        return INSTANCE;
    }


    @Override
    public Page<Video> call(final ApiResponse<Page<Video>> response) {
        return response.getResponse();
    }
}
