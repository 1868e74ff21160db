/*
 * Zip combiner that casts five emitted values to raw Lists and packs them, in argument order, into
 * one RowsState. A single shared instance serves every stream.
 */
package de.renmezo.seventv.fragments;

import java.util.List;

final class FiveListCombiner implements rx.functions.Func5 {
  private static final FiveListCombiner INSTANCE = new FiveListCombiner();

  private FiveListCombiner() {}

  public static rx.functions.Func5 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object first, Object second, Object third, Object fourth, Object fifth) {
    return BrowsePresenter.RowsState.of((List) first, (List) second, (List) third, (List) fourth, (List) fifth);
  }
}
