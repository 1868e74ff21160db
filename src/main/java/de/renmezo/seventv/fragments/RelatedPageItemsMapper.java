package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;

import java.lang.invoke.LambdaForm$Hidden;

final class RelatedPageItemsMapper implements e.c.e_2 {
  private static final RelatedPageItemsMapper INSTANCE = new RelatedPageItemsMapper();

  private RelatedPageItemsMapper() {}

  public static e.c.e_2 getInstance() {
    return INSTANCE;
  }

  @Override
  @LambdaForm$Hidden
  public Object call(Object page) {
    // Extracts the related page's items; behaves the same as the other page mappers but is a
    // separate singleton.
    return ((Page) page).getItems();
  }
}
