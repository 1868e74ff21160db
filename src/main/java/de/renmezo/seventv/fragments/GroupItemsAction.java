package de.renmezo.seventv.fragments;

import java.util.List;

final class GroupItemsAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private GroupItemsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new GroupItemsAction(owner);
  }

  @Override
  public void call(Object items) {
    // Hands the brands to the home fragment's package-private row builder.
    owner.showBrands((List) items);
  }
}
