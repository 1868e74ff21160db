package de.renmezo.seventv.fragments;


final class ErrorAction implements rx.functions.Action1 {
  private final BrowsePresenter owner;

  private ErrorAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(BrowsePresenter owner) {
    return new ErrorAction(owner);
  }

  @Override
  public void call(Object error) {
    // Routes any stream error to the home fragment; the value must be a Throwable.
    owner.onLoadError((Throwable) error);
  }
}
