package de.renmezo.seventv.fragments;

import java.lang.invoke.LambdaForm$Hidden;

final class ErrorAction implements e.c.b_2 {
  private final BrowsePresenter owner;

  private ErrorAction(BrowsePresenter owner) {
    this.owner = owner;
  }

  public static e.c.b_2 create(BrowsePresenter owner) {
    return new ErrorAction(owner);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object error) {
    // Routes any stream error to the presenter; the value must be a Throwable.
    owner.onLoadError((Throwable) error);
  }
}
