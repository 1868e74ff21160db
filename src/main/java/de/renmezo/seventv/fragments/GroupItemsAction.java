package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class GroupItemsAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private GroupItemsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new GroupItemsAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object items) {
    // Goes through the presenter's synthetic accessor, so the target method is private on the
    // presenter.
    BrowsePresenter.access$7200(owner, (List) items);
  }
}
