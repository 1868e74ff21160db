/*
 * Performs the same page-to-items mapping as PageItemsFunction, through its own single shared
 * instance. RecommendationsService applies it to the highlights page so that zip receives two
 * plain lists.
 */
package de.renmezo.seventv.recommendation;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;

import rx.functions.Func1;

import java.util.List;

/**
 * Mapper from pages to list of recommended videos.
 */
final class PageItemsMapper implements Func1<Page<Video>, List<Video>> {

    private static final PageItemsMapper instance = new PageItemsMapper();

    private PageItemsMapper() {}

    public static Func1<Page<Video>, List<Video>> getInstance() {
        return instance;
    }

    @Override
    public List<Video> call(Page<Video> videoPage) {
        return videoPage.getItems();
    }
}
