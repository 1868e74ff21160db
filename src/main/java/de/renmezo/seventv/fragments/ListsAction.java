package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class ListsAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private ListsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new ListsAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object items) {
    // Hands the lists to the presenter; the cast is unchecked on element type.
    owner.showLists((List) items);
  }
}
