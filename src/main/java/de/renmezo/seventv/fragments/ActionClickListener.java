package de.renmezo.seventv.fragments;

import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.OnActionClickedListener;

/**
 * Forwards overview action clicks to TvShowDetailsFragment.playAction, keeping a strong reference
 * to the fragment.
 */
final class ActionClickListener implements OnActionClickedListener {
    private final TvShowDetailsFragment fragment;

    private ActionClickListener(TvShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static OnActionClickedListener create(TvShowDetailsFragment fragment) {
        return new ActionClickListener(fragment);
    }

    @Override
    public void onActionClicked(Action action) {
        fragment.playAction(action);
    }
}
