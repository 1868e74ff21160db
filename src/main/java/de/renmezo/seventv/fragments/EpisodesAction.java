package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class EpisodesAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private EpisodesAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new EpisodesAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object items) {
    // Hands the episode list to the presenter; a non-List value throws ClassCastException.
    owner.showEpisodes((List) items);
  }
}
