package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class SeasonsAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private SeasonsAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new SeasonsAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object items) {
    // Hands the season list to the presenter; the cast is unchecked on element type.
    owner.showSeasons((List) items);
  }
}
