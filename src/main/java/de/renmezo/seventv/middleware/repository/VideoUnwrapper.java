package de.renmezo.seventv.middleware.repository;

import de.renmezo.seventv.model.Video;
import de.pritenia.helium.model.ApiResponse;

/**
 * Removes the ApiResponse envelope from the single-video reply of VideoRepository.loadVideo, using
 * one shared stateless instance.
 */
final class VideoUnwrapper implements rx.functions.Func1<ApiResponse<Video>, Video> {

    private static final VideoUnwrapper INSTANCE = new VideoUnwrapper();

    private VideoUnwrapper() {
    }

    public static rx.functions.Func1<ApiResponse<Video>, Video> getInstance() {
        return INSTANCE;
    }


    /**
     * Runs inside Observable.map, so an exception thrown here reaches subscribers as onError.
     */
    @Override
    public Video call(final ApiResponse<Video> response) {
        return response.getResponse();
    }
}
