package de.renmezo.seventv.fragments;

import java.util.List;

final class SeasonsAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private SeasonsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new SeasonsAction(owner);
  }

  @Override
  public void call(Object items) {
    // Hands the recent shows to the home fragment; the cast is unchecked on element type.
    owner.showRecentShows((List) items);
  }
}
