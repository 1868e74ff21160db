package de.renmezo.seventv.fragments;

import java.util.List;

final class EpisodesAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private EpisodesAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new EpisodesAction(owner);
  }

  @Override
  public void call(Object items) {
    // Hands the recent videos to the home fragment; a non-List value throws ClassCastException.
    owner.showRecentVideos((List) items);
  }
}
