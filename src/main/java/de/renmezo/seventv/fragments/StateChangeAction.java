/*
 * Subscriber action that casts each emitted value to RowsState and hands it to the owner's
 * showRows. Any other type throws ClassCastException.
 */
package de.renmezo.seventv.fragments;


final class StateChangeAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private StateChangeAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new StateChangeAction(owner);
  }

  @Override
  public void call(Object state) {
    owner.showRows((BrowsePresenter.RowsState) state);
  }
}
