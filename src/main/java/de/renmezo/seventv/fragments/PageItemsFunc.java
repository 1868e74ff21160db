/*
 * Stateless Func1 kept as one shared instance; it casts its raw argument to Page and returns its
 * items, turning the video page into the list that ShowContentFunc receives.
 */
package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;

final class PageItemsFunc implements rx.functions.Func1 {
    private static final PageItemsFunc INSTANCE = new PageItemsFunc();

    private PageItemsFunc() {
        // no instances
    }

    public static rx.functions.Func1 instance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object page) {
        return ((Page) page).getItems();
    }
}
