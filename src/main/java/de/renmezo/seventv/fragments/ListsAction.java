package de.renmezo.seventv.fragments;

import java.util.List;

final class ListsAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private ListsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new ListsAction(owner);
  }

  @Override
  public void call(Object items) {
    // Hands all shows to the home fragment; the cast is unchecked on element type.
    owner.showAllShows((List) items);
  }
}
