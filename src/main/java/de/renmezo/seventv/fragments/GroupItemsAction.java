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
    // Goes through the presenter's synthetic accessor, so the target method is private on the
    // presenter.
    BrowsePresenter.access$7200(owner, (List) items);
  }
}
