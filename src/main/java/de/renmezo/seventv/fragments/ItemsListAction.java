package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class ItemsListAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private ItemsListAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new ItemsListAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object items) {
    // Casts the emitted value to a raw List and hands it to the presenter; a non-List value fails
    // here with ClassCastException.
    owner.showItems((List) items);
  }
}
