/*
 * Stateless mapper that returns a page's item list. Its single shared instance turns the
 * recent-videos page into a plain list before RecommendationsService merges it with the
 * highlights.
 */
package de.renmezo.seventv.recommendation;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;

import rx.functions.Func1;

import java.util.List;

/**
 * Mapper from pages to list of recommended videos.
 */
final class PageItemsFunction implements Func1<Page<Video>, List<Video>> {

    private static final PageItemsFunction instance = new PageItemsFunction();

    private PageItemsFunction() {}

    public static Func1<Page<Video>, List<Video>> getInstance() {
        return instance;
    }

    @Override
    public List<Video> call(Page<Video> videoPage) {
        return videoPage.getItems();
    }
}
