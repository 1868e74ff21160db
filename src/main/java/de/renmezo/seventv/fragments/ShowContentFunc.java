/*
 * Combining function for the zip in createContentObservable: it casts the show and the video list
 * from their raw types and builds the TvShowContent through buildContent. It holds no state, so
 * one instance is shared.
 */
package de.renmezo.seventv.fragments;

import de.renmezo.seventv.model.TvShow;

import java.util.List;

final class ShowContentFunc implements rx.functions.Func2 {
    private static final ShowContentFunc INSTANCE = new ShowContentFunc();

    private ShowContentFunc() {
        // no instances
    }

    public static rx.functions.Func2 instance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object show, Object videos) {
        return TvShowDetailsFragment.buildContent((TvShow) show, (List) videos);
    }
}
