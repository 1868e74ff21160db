/*
 * Stateless single-instance map function for a related-items stream: it casts the emitted value to
 * Page and emits its getItems list.
 */
package de.renmezo.seventv.fragments;

import de.renmezo.seventv.middleware.model.paging.Page;


final class RelatedPageItemsMapper implements rx.functions.Func1 {
  private static final RelatedPageItemsMapper INSTANCE = new RelatedPageItemsMapper();

  private RelatedPageItemsMapper() {}

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object page) {
    return ((Page) page).getItems();
  }
}
