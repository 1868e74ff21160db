/*
 * Map step that casts each emitted value to Page and passes on its item list. One stateless
 * instance is shared.
 */
package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;


final class PageItemsMapper implements rx.functions.Func1 {
  private static final PageItemsMapper INSTANCE = new PageItemsMapper();

  private PageItemsMapper() {}

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object page) {
    return ((Page) page).getItems();
  }
}
