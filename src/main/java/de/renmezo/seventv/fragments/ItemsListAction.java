package de.renmezo.seventv.fragments;

import java.util.List;

final class ItemsListAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private ItemsListAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new ItemsListAction(owner);
  }

  @Override
  public void call(Object items) {
    // Casts the emitted value to a raw List and hands it to the home fragment as the highlights; a
    // non-List value fails here with ClassCastException.
    owner.showHighlights((List) items);
  }
}
