/*
 * Success callback of the content subscription. The raw argument must be the TvShowContent that
 * ShowContentFunc builds, or the cast throws; it is passed on to onContentLoaded.
 */
package de.renmezo.seventv.fragments;

final class ContentLoadedAction implements rx.functions.Action1 {
    private final TvShowDetailsFragment fragment;

    private ContentLoadedAction(TvShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(TvShowDetailsFragment fragment) {
        return new ContentLoadedAction(fragment);
    }

    @Override
    public void call(Object content) {
        fragment.onContentLoaded((TvShowDetailsFragment.TvShowContent) content);
    }
}
