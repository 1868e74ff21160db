/*
 * Error callback of the content subscription: it casts the raw argument to Throwable and passes it
 * to onLoadError, which chooses the handler message by error type.
 */
package de.renmezo.seventv.fragments;

final class ContentErrorAction implements rx.functions.Action1 {
    private final TvShowDetailsFragment fragment;

    private ContentErrorAction(TvShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(TvShowDetailsFragment fragment) {
        return new ContentErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        fragment.onLoadError((Throwable) throwable);
    }
}
