/*
 * Stateless singleton Func1 that maps a paged video result to its item list. A non-Page input
 * fails with ClassCastException, and the element type is not checked.
 */
package de.renmezo.seventv.data;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.Video;

import rx.functions.Func1;

final class PageItemsExtractor implements Func1 {

    private static final PageItemsExtractor INSTANCE = new PageItemsExtractor();

    private PageItemsExtractor() { }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) { return ((Page<Video>) o).getItems(); }
}
