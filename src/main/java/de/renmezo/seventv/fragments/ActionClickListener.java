/*
 * Forwards each action-button click on the details overview row to the fragment's playAction. It
 * keeps the fragment it was created with, and create is the only way to build one.
 */
package de.renmezo.seventv.fragments;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.OnActionClickedListener;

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
