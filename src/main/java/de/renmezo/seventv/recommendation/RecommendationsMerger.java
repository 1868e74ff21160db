/*
 * Adapts RecommendationsService.mergeVideos to an RxJava Func2. This lets Observable.zip combine
 * the highlights list and the recent-videos list into one ordered set without duplicates. Each
 * create call returns a new instance bound to the given service.
 */
package de.renmezo.seventv.recommendation;

import de.renmezo.seventv.model.Video;

import rx.functions.Func2;

import java.util.List;
import java.util.Set;

/**
 * Merges highlights and recommended videos into a distinct set of videos.
 */
final class RecommendationsMerger implements Func2<List<Video>, List<Video>, Set<Video>> {

    private final RecommendationsService service;

    private RecommendationsMerger(RecommendationsService service) {
        this.service = service;
    }

    public static Func2<List<Video>, List<Video>, Set<Video>> create(RecommendationsService service) {
        return new RecommendationsMerger(service);
    }

    @Override
    public Set<Video> call(List<Video> first, List<Video> second) {
        return service.mergeVideos(first, second);
    }
}
