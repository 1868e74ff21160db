/*
 * Runnable that calls the fragment's releaseHelper; onContentLoaded posts one on the fragment's
 * handler, to run 2000 ms after a load has filled the rows.
 */
package de.renmezo.seventv.fragments;

final class ClearHelperRunnable implements Runnable {
    private final TvShowDetailsFragment fragment;

    private ClearHelperRunnable(TvShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(TvShowDetailsFragment fragment) {
        return new ClearHelperRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.releaseHelper();
    }
}
