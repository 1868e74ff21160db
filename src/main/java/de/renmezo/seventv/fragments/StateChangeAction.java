package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;

final class StateChangeAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private StateChangeAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new StateChangeAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object state) {
    // Forwards the combined RowsState unchanged; the cast fails if another value type is emitted.
    owner.showRows((BrowsePresenter.RowsState) state);
  }
}
