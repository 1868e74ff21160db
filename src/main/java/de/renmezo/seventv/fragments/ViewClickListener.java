package de.renmezo.seventv.fragments;

import android.view.View;


final class ViewClickListener implements View.OnClickListener {
  private final BrowsePresenter owner;

  private ViewClickListener(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(BrowsePresenter owner) {
    return new ViewClickListener(owner);
  }

  @Override
  public void onClick(View view) {
    // Hands the click to the home fragment's package-private header click handler.
    owner.onHeaderClicked(view);
  }
}
