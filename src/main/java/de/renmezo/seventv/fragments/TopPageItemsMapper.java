package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;

import java.lang.invoke.LambdaForm$Hidden;

final class TopPageItemsMapper implements e.c.e_2 {
  private static final TopPageItemsMapper INSTANCE = new TopPageItemsMapper();

  private TopPageItemsMapper() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  @Override
  @LambdaForm$Hidden
  public Object call(Object page) {
    // Extracts the top page's items; a value that is not a Page throws ClassCastException.
    return ((Page) page).getItems();
  }
}
