/*
 * Forwards clicks on items in the details screen's rows to the fragment's onItemClicked, with all
 * four arguments unchanged. The fragment alone decides that only Video items start playback. The
 * listener is built only through create, which wraps the given fragment.
 */
package de.renmezo.seventv.fragments;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

final class ItemClickListener implements OnItemViewClickedListener {
    private final TvShowDetailsFragment fragment;

    private ItemClickListener(TvShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static OnItemViewClickedListener create(TvShowDetailsFragment fragment) {
        return new ItemClickListener(fragment);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        fragment.onItemClicked(itemViewHolder, item, rowViewHolder, row);
    }
}
