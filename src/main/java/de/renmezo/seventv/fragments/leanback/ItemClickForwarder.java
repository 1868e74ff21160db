/*
 * Adapts Leanback's OnItemViewClickedListener to LeanbackBaseFragment by passing every click, with
 * its item, row and view holders unchanged, to the fragment's onItemClicked.
 */
package de.renmezo.seventv.fragments.leanback;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

final class ItemClickForwarder implements OnItemViewClickedListener {

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        this.target.onItemClicked(itemViewHolder, item, rowViewHolder, row);
    }

    private final LeanbackBaseFragment target;

    private ItemClickForwarder(LeanbackBaseFragment target) {
        this.target = target;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and it returns the
     * interface type.
     */
    public static OnItemViewClickedListener create(LeanbackBaseFragment target) {

        return new ItemClickForwarder(target);
    }
}
