package de.renmezo.seventv.fragments;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;


final class RowClickListener implements androidx.leanback.widget.OnItemViewClickedListener {
  private final BrowsePresenter owner;

  private RowClickListener(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static OnItemViewClickedListener create(BrowsePresenter owner) {
    return new RowClickListener(owner);
  }

  @Override
  public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
      Row row) {
    // Passes all four leanback click arguments through in the same order, so the home fragment
    // sees exactly what the row widget reported, including a possibly null item or row.
    owner.onItemClicked(itemViewHolder, item, rowViewHolder, row);
  }
}
