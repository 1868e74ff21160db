package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;

import java.lang.invoke.LambdaForm$Hidden;

final class PageItemsMapper implements e.c.e_2 {
  private static final PageItemsMapper INSTANCE = new PageItemsMapper();

  private PageItemsMapper() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  @Override
  @LambdaForm$Hidden
  public Object call(Object page) {
    // Keeps only the items of an emitted Page; a value that is not a Page throws
    // ClassCastException.
    return ((Page) page).getItems();
  }
}
