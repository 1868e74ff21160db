/*
 * Stateless singleton Func1 that maps a paged show result to its item list. A non-Page input fails
 * with ClassCastException, and the element type is not checked.
 */
package de.renmezo.seventv.data;

import de.renmezo.seventv.middleware.model.paging.Page;
import de.renmezo.seventv.model.TvShow;

import rx.functions.Func1;

final class ShowItemsFunction implements Func1 {

    private static final ShowItemsFunction INSTANCE = new ShowItemsFunction();

    private ShowItemsFunction() { }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) { return ((Page<TvShow>) o).getItems(); }
}
